/*
 * Suspend helper that deletes a recording from the recording repository by its id.
 */
package app.player.ui4

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Recording

suspend fun removeRecording(recording: Recording) {
    AppSettings2.recordingRepository().deleteRecording(recording.id)
}
