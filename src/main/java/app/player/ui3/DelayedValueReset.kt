package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import kotlinx.coroutines.delay

/**
 * Waits a short time, then seeks to the pending position, clears it and
 * resets the counter.
 */
private suspend fun StreamPlayer.delayedValueReset(pendingValue: MutableState<Long?>, onDone: MutableIntState) {
    // With no pending position this returns at once, so there is no seek and the counter keeps its
    // value.
    val value = pendingValue.value ?: return
    delay(450L)
    seekTo(value)
    pendingValue.value = null
    onDone.intValue = 0
}
