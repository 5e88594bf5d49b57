package app.guide

import android.view.KeyEvent
import android.view.View
import app.sports.SportsView
import com.ixtato.player.data.ScheduleFilter

/**
 * D-pad keys of the sports panel's tab bar (the tab at [index]): Left and Right step between the
 * tabs, Left on the first one goes to the sidebar's SPORTS tab. Other keys take the default search.
 */
class KeyListener(private val index: Int, private val view: SportsView, private val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val tabs = ScheduleFilter.entries
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT ->
                if (index == 0) view.sidebar.focusTab("SPORTS") else view.focusTag("tab:" + tabs[index - 1].name, 0)
            // Right on the last tab is consumed so focus does not leave the bar.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (index < tabs.size - 1) view.focusTag("tab:" + tabs[index + 1].name, 0)
                true
            }
            else -> false
        }
    }
}
