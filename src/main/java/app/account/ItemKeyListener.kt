package app.account

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * D-pad keys of a row of the settings section list (the [section] at [position]): Right moves to
 * its panel, Left to the sidebar's SETTINGS tab, Up and Down walk the list and stop at its ends.
 */
class ItemKeyListener(
    private val view: SettingsView,
    private val section: SettingsSection,
    private val position: Int,
    private val holder: ItemHolder,
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> { view.focusContent(); true }
            KeyEvent.KEYCODE_DPAD_LEFT -> { view.sidebar?.focusTab("SETTINGS"); true }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                val list = holder.row.parent as? RecyclerView ?: return false
                val target = position + if (keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                list.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus()
                true
            }
            else -> false
        }
    }
}
