package app.guide

import android.view.View
import app.account.SettingsView

/**
 * Clicks of the settings rows; [kind] picks which: 2 an option of a picker page hands its value to
 * the page's callback ([first] the callback, [second] the value), 3 a row of the section list
 * moves on to that section's panel ([first] the settings view).
 */
class ClickListener(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            2 -> (first as (Any?) -> Any?).invoke(second)
            else -> (first as SettingsView).focusContent()
        }
    }
}
