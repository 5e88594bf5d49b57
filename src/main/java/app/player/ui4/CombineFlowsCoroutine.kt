package app.player.ui4

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.combine

suspend fun RecordingsView.combineFlows() {
    // Emits nested pairs ((completed, scheduled), reminders) once every flow has emitted, then
    // again on each change.
    combine(
        combine(
            AppSettings2.recordingRepository().getCompletedRecordingsFlow(),
            AppSettings2.recordingRepository().getScheduledRecordingsFlow()
        ) { completed, scheduled ->
            completed to scheduled
        },
        AppSettings2.reminderRepository().getAllRemindersFlow()
    ) { recordings, reminders ->
        recordings to reminders
    }.collect(RecordingsCollector(this, 0))
}
