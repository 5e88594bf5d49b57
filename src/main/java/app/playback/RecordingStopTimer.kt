/*
 * Waits durationMin minutes, then sets the service's stop flag so the copy loop ends.
 */
package app.playback

import com.ixtato.player.playback.RecordingService
import kotlinx.coroutines.delay

class RecordingStopTimer(
    private val durationMin: Int,
    private val recordingService: RecordingService,
) {
    suspend fun run() {
        delay(this.durationMin * 60000L)
        this.recordingService.stopRequested.set(true)
    }
}
