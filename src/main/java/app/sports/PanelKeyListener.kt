package app.sports

import android.view.KeyEvent
import android.view.View

/**
 * D-pad keys of a chip in the sports panel's chip rows (kind 0 the sports, 1 the leagues), the
 * chip at [index] of [row]: Left on the first chip goes to the sidebar, Right on the last one is
 * consumed so focus stays in the row. Other keys take the default search.
 */
class PanelKeyListener(
    private val index: Int,
    private val view: SportsView,
    private val row: ChipsHolder,
    private val kind: Int,
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> index == 0 && view.sidebar.focusTab("SPORTS")
            KeyEvent.KEYCODE_DPAD_RIGHT -> index >= row.container.childCount - 1
            else -> false
        }
    }
}
