package app.player.ui4

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.combine

suspend fun RecordingsView.combineFlows() {
    // Emits (completed, scheduled, reminders) once every flow has emitted, then again on each
    // change.
    combine(
        AppSettings2.recordingRepository().recordingsFlow,
        AppSettings2.recordingRepository().scheduledFlow,
        AppSettings2.reminderRepository().remindersFlow()
    ) { completed, scheduled, reminders ->
        Triple(completed, scheduled, reminders)
    }.collect(ListUpdater(this, 0))
}
