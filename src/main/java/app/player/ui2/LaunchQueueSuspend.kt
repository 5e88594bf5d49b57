/*
 * Collects the reminder set into the dialog's selected list, rebuilding the rows whenever results
 * are present.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2

suspend fun ChannelSearchDialog.LaunchQueueSuspend() {
    AppSettings2.reminderRepository().remindersFlow()
        .collect { set ->
            selected = set
            if (!results.isEmpty) {
                refreshList()
            }
        }
}
