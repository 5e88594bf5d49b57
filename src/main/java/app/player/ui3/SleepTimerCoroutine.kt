package app.player.ui3

import app.playback.DefaultSourceSorter
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.RefreshThrottle
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Wakes up at most once a minute (at least once a second) and sets the
// countdown to 60 once the clock has expired while the player is in the
// matching state.
suspend fun sleepTimerCoroutine(
    sleepEnabled: Boolean,
    settings: AppSettings3,
    playbackClock: RefreshThrottle,
    playerState: StreamPlayer,
    timeoutMinutes: MutableState<Int?>,
) {
    if (!sleepEnabled || !settings.askStillWatching) return
    // Time left until 14,400,000 ms (four hours) of playback, floored at zero.
    val elapsed = (14_400_000L - playbackClock.elapsedMs()).coerceAtLeast(0L)
    delay(
        elapsed.coerceIn(1000L, 60_000L)
    )

    while (true) {
        // Only a null countdown is set, so a running one is never restarted.
        if (timeoutMinutes.value == null &&
            playbackClock.isRefreshDue() &&
            playerState.eventFlowReadOnly.value is DefaultSourceSorter) {
            timeoutMinutes.value = 60
        }

        // 30,000 ms left waits 30 s; past the limit it waits 1 s.
        delay(
            (14_400_000L - playbackClock.elapsedMs()).coerceAtLeast(0L)
                .coerceIn(1000L, 60_000L)
        )
    }
}
