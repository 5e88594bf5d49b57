package app.player.ui4

import com.ixtato.player.R

/**
 * The recordings screen's tabs, in the order the tab list shows them; a tab's position in the
 * list is its ordinal.
 */
enum class FilterMode(val labelRes: Int) {
    RECORDINGS(R.string.tab_recordings),
    SCHEDULED(R.string.tab_scheduled),
    REMINDERS(R.string.tab_reminders),
    DOWNLOADS(R.string.tab_downloads),
}
