/*
 * Waits 1.5 seconds after playback starts. If the same stream is still playing, it fetches the
 * stream's sources. When there are several sources, it gives the player their sorted URLs as
 * fallbacks.
 */
package app.player.ui2

import app.navigation.PlayerHolder
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.delay

class StreamLoadJob(
    private val view: BrowseFragment,
    private val program: MediaRef,
    private val time: Long,
) {
    suspend fun run() {
        delay(1500)
        if (view.playingKey == program.key) {
            val api = AppSettings2.clientFor(program.src) ?: view.client
            val streamSources = try { api.fetchStreamSources(time) } catch (_: Throwable) { null }
            if (streamSources == null) return
            if (streamSources.size > 1) {
                // This check is repeated because the fetch suspends and the playing item may have
                // changed in the meantime.
                if (view.playingKey != program.key) return
                val sorted = streamSources.sortedWith(StreamComparator(1))
                val urls = sorted.map { api.buildLiveUrlWithSource(time, it.srcId) }
                PlayerHolder.getOrCreatePlayer(view.context).setFallbackUrls(urls)
            }
        }
    }
}
