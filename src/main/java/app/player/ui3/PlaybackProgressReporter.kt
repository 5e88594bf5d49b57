/*
 * Polls the player in an endless loop: each second it copies position and duration into the two
 * state holders, and every fifth pass it saves progress for the label under the source URL's key.
 * The loop never exits by itself and ends only when the calling coroutine is cancelled.
 */
package app.player.ui3

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.delay
import screen.AppContextHelper

/**
 * Polls the player position and duration every second and saves the progress
 * on every fifth tick when a label and a source are known.
 */
private suspend fun playbackProgressReporter(
    localWatch: Boolean,
    streamPlayer: StreamPlayer,
    label: String?,
    controlsVisible: MutableState<Boolean>,
    currentTimeSeconds: MutableLongState,
    totalTimeSeconds: MutableLongState,
    sourceUrl: MutableState<String?>,
) {
    // With localWatch set, nothing runs unless isPaused reports true for controlsVisible.
    if (localWatch && !AppContextHelper.isPaused(controlsVisible)) {
        return
    }

    var tick = 0
    while (true) {
        currentTimeSeconds.longValue = streamPlayer.player.currentPosition.coerceAtLeast(0L)
        val duration = streamPlayer.player.duration.coerceAtLeast(0L)
        totalTimeSeconds.longValue = duration

        // Counted before the test, so saves fall on passes 5, 10, 15 and are skipped while
        // duration is still 0.
        tick++
        if (tick % 5 == 0 && label != null) {
            val url = sourceUrl.value
            if (url != null && duration > 0L) {
                AppSettings2.progressRepository().saveProgressWithDuration(
                    currentTimeSeconds.longValue,
                    totalTimeSeconds.longValue,
                    AppSettings2.sourceKey(url),
                    label,
                )
            }
        }

        delay(1000L)
    }
}
