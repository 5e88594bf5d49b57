/*
 * Applies per-view focus styling for several screens, chosen by an integer kind set at
 * construction; each branch casts view and target to the types it expects. Most branches only swap
 * backgrounds or strokes. Kind 5 also persists the parental PIN when its field loses focus, and
 * the default branch switches the sports schedule tab.
 */
package app.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.account.SettingsView
import app.epg.EpgView
import app.epg.ProgramRowView
import app.guide.SearchPanel
import app.player.ui4.RecordingsView
import app.sports.SportsView
import app.ui.BrowseScreen
import app.ui.channels.ChannelListView
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.ScheduleFilter
import kotlinx.coroutines.launch

/**
 * Focus listener consolidado. Una sola clase para muchas vistas distintas: elegimos la
 * lógica correcta según [kind] y los datos en [target]/[view].
 */
internal class MultiFocusListener(
    private val view: View,
    private val target: Any,
    private val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val p = target as BrowseScreen

                val bg = p.createTabBackground(hasFocus)
                (view as TextView).background = bg
            }
            1 -> {
                val row = view as ProgramRowView
                val ev = target as EpgView

                // When the row has a listener, its timeline is rebound on both gain and loss. The
                // EPG request and the onRowFocused callback with the item's key fire only on gain.
                row.applyFocus(hasFocus)
                row.listener?.let { row.bindTimeline(it.programmes) }
                if (hasFocus) {
                    row.listener?.let { ev.requestEpgIfNeeded(it) }
                    row.item?.let { ev.onRowFocused.invoke(it.key) }
                }
            }
            2 -> {
                val root = view as FrameLayout
                val bg = root.background as GradientDrawable

                val clv = target as ChannelListView

                // The frame's existing GradientDrawable is changed in place: its stroke is dp(3)
                // wide when focused and 0 wide when not.
                bg.setStroke(
                    if (hasFocus) clv.dp(3) else 0,
                    -1
                )
                ChannelListView.Companion.animateScale(root, hasFocus)
            }
            3 -> {
                val btn = view as TextView
                val rv = target as RecordingsView

                btn.background = if (hasFocus) rv.tabSelectedBackground else rv.buttonBackground
            }
            4 -> {
                val row = view as LinearLayout
                val sp = target as SearchPanel

                row.background = if (hasFocus) sp.focusBackground else sp.chipBackground
            }
            5 -> {
                val settingsView = view as SettingsView
                v.background = settingsView.focusBackground(hasFocus)

                // Saving happens only on focus loss; gaining focus just changes the background.
                if (!hasFocus) {
                    val newPin = (target as EditText).text.toString().trim()

                    // The persisted save runs asynchronously in the view's scope, while the
                    // in-memory settings copy below changes at once.
                    // An empty field clears the PIN; any other value is stored as a salted hash.
                    val salt = PinHasher.generateSalt()
                    settingsView.scope.launch { AppSettings2.settings().setParentalPin(if (newPin.isEmpty()) "" else PinHasher.hashPin(salt, newPin), salt, System.currentTimeMillis()) }
                    settingsView.settings = settingsView.settings.copy(parentalPin = newPin)
                }
            }
            else -> {
                val mf = view as SportsView
                val filter = target as ScheduleFilter

                // Only focus gain changes the tab, but refreshTabs runs on gain and loss alike.
                if (hasFocus) mf.setTab(filter)
                mf.refreshTabs()
            }
        }
    }
}
