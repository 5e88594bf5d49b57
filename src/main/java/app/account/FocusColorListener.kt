/*
 * Recolors a row's label and subtitle when focus changes, after `host.updateRowState` updates the
 * row itself. Mode 0 gives the unfocused label the accent color, and any other mode a fixed color.
 * Both modes use the same subtitle colors.
 */
package app.account

import android.view.View
import android.widget.TextView

internal class FocusColorListener(
    private val host: SettingsView,
    private val label: TextView,
    private val subtitle: TextView,
    private val mode: Int,
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                host.updateRowState(view, hasFocus)
                label.setTextColor(if (hasFocus) -1 else host.accentText)
                subtitle.setTextColor(if (hasFocus) -419430401 else 0x66FFFFFF)
            }
            else -> {
                host.updateRowState(view, hasFocus)
                label.setTextColor(if (hasFocus) -1 else -285212673)
                subtitle.setTextColor(if (hasFocus) -419430401 else 0x66FFFFFF)
            }
        }
    }
}
