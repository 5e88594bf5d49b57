package app.guide

import android.view.View
import app.account.SettingsSection
import app.account.SettingsView

/**
 * Click listener of the settings' lists, by [kind]: 2 an option of an option page ([a] the callback,
 * [b] the option's value, [c] the settings view): the callback gets the value and the page closes;
 * 3 a section of the section list ([a] the settings view, [b] the section): its rows get the focus.
 */
class ClickListener(private val a: Any?, private val b: Any?, private val c: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> {
                @Suppress("UNCHECKED_CAST")
                (a as (Any?) -> Any?).invoke(b)
                (c as SettingsView).reopenSection()
            }
            else -> {
                val view = a as SettingsView
                val section = b as SettingsSection
                if (view.currentSection != section) {
                    view.currentSection = section
                    view.rebuildPanel()
                    view.refreshSections()
                }
                view.focusContent()
            }
        }
    }
}
