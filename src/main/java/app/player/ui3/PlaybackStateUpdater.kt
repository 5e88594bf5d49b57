/*
 * Switches the StreamPlayer to a channel key, restoring a saved position for that key, then
 * applies speed and buffer timeout; autoplay calls skip retuning a stream already pending with a
 * loaded timeline.
 */
package app.player.ui3

import app.navigation.PlayerHolder
import app.overlay.ButtonComposable
import app.playback.StreamPlayer
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.RefreshThrottle
import kotlinx.coroutines.delay

suspend fun PlaybackStateUpdater(
    channelKey: String?,
    autoplay: Boolean,
    source: RefreshThrottle,
    playerManager: StreamPlayer,
    tag: String?,
    results: V.r_2<*>,
    channel: MediaRef?,
    errorState: L.d0_2<Any?>,
    loadingState: L.d0_2<Any?>,
    textState: L.d0_2<String>,
    positionState: L.d0_2<Pair<String?, Number>?>,
    speedPref: L.h0_2,
    bufferSeconds: L.j0_2
) {
    if (channelKey == null) return
    
    errorState.value = null
    if (autoplay) {
        source.markRefreshed()
        loadingState.value = null
    }
    
    val currentKey = channelKey
    // The same stream is already loaded, so it is left playing
    if (autoplay && PlayerHolder.pendingUrl == currentKey) {
        val timeline = playerManager.player.w0()
        if (timeline.p() > 0) {
            ButtonComposable.currentChannelKey = currentKey
            ButtonComposable.currentChannelTag = tag
            return
        }
    }
    
    if (autoplay) {
        delay(80)
    }
    
    // Recorded before tuning, as in the early-return path, so both paths leave the same key and
    // tag set.
    ButtonComposable.currentChannelKey = currentKey
    ButtonComposable.currentChannelTag = tag
    
    results.clear()
    textState.value = ""
    val uiTag = tag ?: ""
    val iconUrl = channel?.icon
    
    val posSave = positionState.value
    // The saved position applies only to the same key: ("k", 5000) with key "k" starts at 5000 ms,
    // while any other key starts at 0.
    val startMs = posSave?.takeIf { it.first == currentKey }?.second?.toLong() ?: 0L
    
    playerManager.tune(
        currentKey,
        uiTag,
        iconUrl,
        autoplay,
        startMs = startMs
    )
    
    if (autoplay) {
        // Storing the key lets a later autoplay call for the same key take the early return above.
        PlayerHolder.pendingUrl = currentKey
    }
    
    // Autoplay always resets speed to 1.0; otherwise the stored preference is used.
    val speed = if (autoplay) 1.0f else speedPref.k()
    playerManager.player.a(
        A1.b0_2(o0.c_2.t(speed, 0.25f, 4.0f))
    )
    
    // Seconds become milliseconds: 10 gives 10000.
    playerManager.timeoutMs = bufferSeconds.k() * 1000
}
