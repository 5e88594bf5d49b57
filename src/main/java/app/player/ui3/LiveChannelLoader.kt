package app.player.ui3

import com.ixtato.player.data.LiveStreamRepository
import com.ixtato.player.data.StreamItem

internal suspend fun loadLiveChannels(categoryKey: String,
    viewModel: GuideView): List<StreamItem> {
    // "__fav__" takes live favorites only, and "__all__" loads with a null category.
    val channels: List<StreamItem> = if (categoryKey == "__fav__") {
        viewModel.favorites.filter { item -> item.type == "live" }
    } else {
        val rawStreams = LiveStreamRepository.loadStreams(categoryKey.takeUnless { it == "__all__" }, null, viewModel.groups)
        // When the slot has a profile name, the category id is scoped by it before being checked
        // against pinned ids. Pinned categories are excluded.
        rawStreams.filter { (slot, stream) ->
            val categoryName = LiveStreamRepository.profileKey(viewModel.groups, slot)
            val categoryId = if (categoryName != null) {
                LiveStreamRepository.scopedCategoryId(categoryName, stream.categoryId)
            } else {
                stream.categoryId
            }
            categoryId !in viewModel.pinnedIds
        }.map { (slot, stream) ->
            StreamItem(
                key = "live:" + stream.streamId,
                title = stream.name,
                logo = stream.icon,
                url = slot.liveStreamUrl(stream.streamId),
                type = "live",
                quality = stream.quality.takeIf { value -> !value.isBlank() },
                fps = stream.fps.toInt().takeIf { value -> value >= 1 },
                hasArchive = stream.tvArchive == 1,
                archiveDays = stream.tvArchiveDuration,
                profileName = LiveStreamRepository.profileKey(viewModel.groups, slot),
                audioChannels = stream.audioChannels
            )
        }
    }
    // Hidden keys are filtered last, so they also apply to favorites.
    return channels.filter { it.key !in viewModel.hiddenIds }
}
