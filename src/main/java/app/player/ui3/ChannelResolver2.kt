/*
 * Waits 300 ms, then sends a watch-stop through the channel's client or else the active
 * repository, unless picture-in-picture is watching; errors are swallowed.
 */
package app.player.ui3

import app.navigation.PipState
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.delay

suspend fun ChannelResolver2(channelName: String?) {
    delay(300L)
    // Nothing to report while picture-in-picture is active
    if (PipState.currentWatching() != null) return
    runCatching {
        (AppSettings2.clientFor(channelName) ?: AppSettings2.activeRepository())?.sendWatchStop()
    }
}
