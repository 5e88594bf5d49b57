/*
 * Focus listener for a settings row. It first updates the row's own focus state, then recolours
 * the image and the three text views through SettingsView.applyRowColors.
 */
package app.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class HeaderFocusListener(private val cleanText: SettingsView, private val title: ImageView, private val toolbar: TextView, private val subtitle: TextView, private val dp: TextView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        cleanText.updateRowState(v!!, hasFocus)
        SettingsView.applyRowColors(title, cleanText, toolbar, subtitle, dp, hasFocus)
    }
}
