/*
 * Clears the now/next state, then, for live channels only, waits 800 ms and fills it from the
 * active repository's store by numeric id.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.NowNext
import kotlinx.coroutines.delay

suspend fun LiveStatusLoader(
    channel: MediaRef?,
    liveState: MutableState<NowNext?>
) {
    liveState.value = null
    val channelKey = channel?.takeIf { it.type == "live" }?.key
    // "live:42" yields 42; a non-live channel or non-numeric key returns here, leaving the state
    // null.
    val channelId = channelKey?.let { it.removePrefix("live:").toLongOrNull() } ?: return
    
    delay(800)
    
    val client = AppSettings2.activeRepository()
    liveState.value = client?.lazyStore?.getNowAndNext(channelId)
}
