package app.guide

import com.ixtato.player.data.AppSettings2

/** Subscribes to the reminder flow and hands each emission to the
 *  search panel. */
class ProgramsReloader(private val controller: SearchPanel) {

    /**
     * Collects the reminder flow into the reminders of
     * [controller], so its rails redraw their alarm marks.
     */
    suspend fun reload() {
        // Each reminder emission goes to the panel; this suspends until the flow ends or the
        // caller is cancelled.
        AppSettings2.reminderRepository().remindersFlow()
            .collect { controller.searchResults = it; controller.categories.forEach { row -> row.adapter.notifyDataSetChanged() } }
    }
}
