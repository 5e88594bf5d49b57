/*
 * Waits the set number of minutes, then pauses the player, cancels sourceJob and suspends the
 * stream, and raises sleepTimerActive and stopRequested; zero or negative minutes do nothing.
 */
package app.player.ui3

import app.playback.StreamPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun SleepTimerJob(
    sleepTimerMinutes: MutableIntState, player: StreamPlayer,
    sleepTimerActive: MutableState<Boolean>,
    stopRequested: MutableState<Boolean>
) {
    if (sleepTimerMinutes.intValue <= 0) {
        return
    }
    // The Long literal keeps the product Long: 60 minutes gives 3,600,000 ms.
    delay(sleepTimerMinutes.intValue * 60_000L)
    runCatching {
        player.player.pause()
        player.sourceJob?.cancel()
        player.sourceJob = null
        player.suspendStream("sleep timer")
    }
    sleepTimerActive.value = true
    stopRequested.value = true
}
