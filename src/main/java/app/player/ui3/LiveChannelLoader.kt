/*
 * Builds the live channel list for a category key. The favorites key yields the live-typed
 * favorites. Any other key collects streams from the playlists, drops those whose category is
 * pinned, and converts each remaining stream to a StreamItem. Hidden keys are removed from either
 * result.
 */
package app.player.ui3

import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.StreamItem

internal suspend fun loadLiveChannels(categoryKey: String,
    viewModel: GuideView): List<StreamItem> {
    val channels: List<StreamItem> = if (categoryKey == "__fav__") {
        viewModel.favorites.filter { item -> item.type == "live" }
    } else {
        // The all-categories key becomes null and is passed as the category argument.
        val rawStreams = CategoryRepository.collectStreams(categoryKey.takeUnless { it == "__all__" }, null, viewModel.playlists)
        rawStreams.filter { (slot, stream) ->
            val categoryName = CategoryRepository.groupKeyFor(viewModel.playlists, slot)
            // The id checked against pinned ids is built from the slot's group key when one
            // exists; otherwise it is the raw stream category id.
            val categoryId = if (categoryName != null) {
                CategoryRepository.buildKey(categoryName, stream.categoryId)
            } else {
                stream.categoryId
            }
            categoryId !in viewModel.pinnedIds
        }.map { (slot, stream) ->
            StreamItem(
                key = "live:" + stream.streamId,
                title = stream.name,
                icon = stream.icon,
                url = slot.getLiveUrl(stream.streamId),
                type = "live",
                quality = stream.quality.takeIf { value -> !value.isBlank() },
                fps = stream.fps.toInt().takeIf { value -> value >= 1 },
                catchup = stream.tvArchive == 1,
                catchupDays = stream.tvArchiveDuration,
                src = CategoryRepository.groupKeyFor(viewModel.playlists, slot),
                audioChannels = stream.audioChannels
            )
        }
    }
    return channels.filter { it.key !in viewModel.hiddenIds }
}
