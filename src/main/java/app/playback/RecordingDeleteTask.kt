/*
 * Deletes one reminder from the reminder repository by id.
 */
package app.playback

import com.ixtato.player.data.AppSettings2

class RecordingDeleteTask(
    private val recordingId: String,
) {
    suspend fun run() = AppSettings2.reminderRepository().deleteReminder(this.recordingId)
}
