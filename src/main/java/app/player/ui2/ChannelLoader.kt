package app.player.ui2

import app.ui.MapOrderComparator
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * Builds the channel list for [group]: the loaded live favourites, or the channels made from
 * [streams]; only visible channels are kept, and other groups are sorted by the view's sort mode.
 */
class ChannelLoader(
    private val group: String,
    private val controller: BrowseFragment,
    private val streams: List<Pair<XtreamCatalogRepository, LiveStream>>,
    private val favs: HashMap<String, String>,
    private val tvg: HashMap<String, String>,
) {
    suspend fun load(): List<MediaRef> {
        val channels =
            if (group == "__fav__") {
                controller
                    .lastLoaded
                    .filter { it.type == "live" }
                    .filter { controller.isVisibleChannel(favs, it) }
            } else {
                // Each stream is turned into a channel first, because visibility is checked on the
                // channel and not on the raw stream.
                streams
                    .map { (repository, stream) ->
                        controller.toChannel(
                            favs,
                            tvg,
                            repository,
                            stream,
                        )
                    }.filter { controller.isVisibleChannel(favs, it) }
            }
        return if (group == "__fav__") {
            channels
        } else {
            // 1 sorts by cleaned title, 2 by position in channelIds, and any other status keeps
            // the order of streams.
            when (controller.catchupStatus) {
                1 -> {
                    channels.sortedWith(StreamComparator(0))
                }

                // For channelIds [a, b, c] the map is {a=0, b=1, c=2}. If an id repeats, associate
                // keeps its last index.
                2 -> {
                    // Position of each id in the view's id list
                    val indexMap =
                        controller.channelIds.withIndex().associate { it.value to it.index }

                    channels.sortedWith(MapOrderComparator(indexMap, 1))
                }

                else -> {
                    channels
                }
            }
        }
    }
}
