/*
 * Saves the given scheduled recording through the app's recording repository.
 */
package app.player.ui4

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ScheduledRecording

suspend fun storeUpdate(item: ScheduledRecording) {
    AppSettings2.recordingRepository().saveScheduled(item)
}
