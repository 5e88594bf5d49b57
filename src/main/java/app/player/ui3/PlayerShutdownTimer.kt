/*
 * Runs one tick of a shutdown countdown: after a second, an unchanged value is decremented, and at
 * 1 the player is stopped and cleared, the count set to 0 and a watch-stop reported.
 */
package app.player.ui3

import app.navigation.PlayerHolder
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun PlayerShutdownTimer(
    primaryChannel: MediaRef?,
    fallbackChannel: MediaRef?,
    countdownState: MutableState<Int?>,
    playerHolder: StreamPlayer
) {
    val count = countdownState.value ?: return
    if (count <= 0) return
    
    delay(1000)
    // The countdown was changed or reset while waiting
    if (countdownState.value != count) return
    
    if (count > 1) {
        countdownState.value = count - 1
    } else {
        // Failures here are ignored so the state reset below still runs.
        runCatching {
            playerHolder.player.pause()
            playerHolder.player.stop()
            playerHolder.player.clearMediaItems()
        }
        
        PlayerHolder.pendingUrl = null
        countdownState.value = 0
        
        // The primary channel's src wins; the fallback is used only when the primary or its src is
        // null.
        val channelName = primaryChannel?.src ?: fallbackChannel?.src
        
        AppSettings2.scope.launch {
            ChannelResolver2(channelName)
        }
    }
}
