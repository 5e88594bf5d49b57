/*
 * Suspend helper that removes a scheduled recording from the recording repository by its id.
 */
package app.player.ui4

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ScheduledRecording

suspend fun removeScheduledRecording(scheduled: ScheduledRecording) {
    AppSettings2.recordingRepository().deleteScheduled(scheduled.id)
}
