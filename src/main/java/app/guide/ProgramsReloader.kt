package app.guide

import app.actions.ActionRunnable
import com.ixtato.player.data.AppSettings2

/** Subscribes to the reminder flow and hands each emission to the
 *  search panel. */
class ProgramsReloader(private val controller: SearchPanel) {

    /**
     * Collects the reminder flow into an [ActionRunnable] bound to
     * [controller].
     */
    suspend fun reload() {
        // Each reminder emission goes to the panel; this suspends until the flow ends or the
        // caller is cancelled.
        AppSettings2.reminderStore().reminders()
            .collect(ActionRunnable(7, controller))
    }
}
