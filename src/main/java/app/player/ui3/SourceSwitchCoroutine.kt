/*
 * Switches the live channel to one chosen source. It builds the source's URL from the active
 * repository and hands the player the other sources as fallbacks. It then records the URL in
 * PlayerHolder and marks the source as selected.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import app.navigation.PlayerHolder
import com.ixtato.player.core.net.StreamSource
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SourceSwitchCoroutine(
    private val channelId: Long,
    private val source: StreamSource,
    private val playerController: StreamPlayer,
    private val streams: MutableState<List<StreamSource>>,
    private val selectedSource: MutableState<Long?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without an active repository the coroutine returns and nothing changes.
        val streamUrl: XtreamCatalogRepository = AppSettings2.activeRepository() ?: return
        val url = streamUrl.buildLiveUrlWithSource(channelId, source.srcId)
        
        // Pass all OTHER streams as fallbacks
        val allStreams = streams.value
        // With srcIds 1, 2 and 3 and source 2 chosen, the fallbacks are the URLs for 1 then 3, in
        // list order.
        val fallbacks = allStreams.filter { it.srcId != source.srcId }
        val fallbackUrls = fallbacks.map { streamUrl.buildLiveUrlWithSource(channelId, it.srcId) }
        playerController.playWithFallbacks(url, fallbackUrls)
        PlayerHolder.pendingUrl = url
        selectedSource.value = source.srcId
    }
}
