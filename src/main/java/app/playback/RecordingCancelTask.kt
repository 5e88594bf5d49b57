/*
 * Deletes one scheduled recording from the recording repository by id.
 */
package app.playback

import com.ixtato.player.data.AppSettings2

class RecordingCancelTask(private val reminderId: String) {
    suspend fun run() = AppSettings2.recordingRepository().deleteScheduled(this.reminderId)
}
