/*
 * Fills a settings panel with the categories of the active source, one row per category. The
 * loader reads the source's saved group override and its live categories, then orders the ids.
 * buildRows creates the rows, wires a focus listener and a key handler to each, and styles each
 * row through styleRow. When the host is flagged as loading detail, focus moves to the first
 * focusable row once layout has run.
 */
package app.account

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.PosterActionListener
import app.player.ui2.FocusRequestRunnable
import app.ui.MapOrderComparator
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GroupOverride
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class CategoryPanelLoader(private val container: LinearLayout, private val host: SettingsView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no active repository, only a message view is added and nothing else is loaded.
        val api = AppSettings2.activeRepository()
        if (api == null) {
            val s = host.context.getString(R.string.class_99_subtitle)
            container.addView(host.createMessageView(s)); return
        }
        val playlistId = api.profile.id
        // Only the first value from the override flow is used; any failure leaves the override
        // null.
        val override = try { AppSettings2.groupRepository().observeGroups(playlistId).first() as GroupOverride? } catch (_: Throwable) { null }
        // The live categories of the source (its synced catalogue when offline)
        val cats = try { api.fetchLiveCategories() } catch (_: Throwable) { emptyList() }
        // Maps each id in the override's order list to its position, e.g. order [b, a] gives {b=0,
        // a=1}; without an override the map is empty.
        val orderIndex = override?.order?.withIndex()?.associate { it.value to it.index } ?: emptyMap()
        // Sorts with MapOrderComparator using that map and the argument 2, then keeps ids only;
        // distinct drops repeats and keeps the first occurrence.
        val allIds = cats.sortedWith(MapOrderComparator(orderIndex, 2)).map { it.id }.distinct()
        // No focus id is passed, so the first build asks for no particular row to be focused.
        CategoryPanelLoader.buildRows(PosterActionListener(override, 12, cats), CategoryTransform(override, 0), host, container, playlistId, null, allIds)
        // Posted so the rows are laid out before focus is requested; the loading flag is cleared
        // in the same step.
        if (host.detailLoading) container.post { host.detailLoading = false; SettingsView.findFirstFocusable(container)?.requestFocus() }
    }

    companion object {
        /**
         * Clears the layout, then adds one row per id in list order. nameMapper gives each label,
         * and visibleCheck decides whether the check icon shows. focusId is optional and names the
         * row to focus afterwards.
         */
        fun buildRows(nameMapper: PosterActionListener, visibleCheck: CategoryTransform, host: SettingsView, layout: LinearLayout, playlistId: String, focusId: String?, ids: List<String>) {
            layout.removeAllViews()
            val rowList = ids.map { id ->
                val active = id == host.selectedCategoryId
                val visible = visibleCheck.invoke(id) as Boolean
                val row = host.createRowLayout()
                val logo = ImageView(host.context).apply { setImageResource(R.drawable.child_bg) }
                // GONE rather than invisible, so a hidden check icon takes no space in the row.
                val chk = ImageView(host.context).apply { setImageResource(R.drawable.rail_bg_gradient); visibility = if (visible) View.VISIBLE else View.GONE }
                val name = host.createBodyText(nameMapper.invoke(id) as String).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
                val badge = TextView(host.context).apply { text = context.getString(if (active) R.string.subtitle_selected else R.string.class_3_subtitle); textSize = 12f; maxLines = 1 }
                row.addView(logo, LinearLayout.LayoutParams(host.dp(18), host.dp(18)).apply { marginEnd = host.dp(10) })
                row.addView(chk, LinearLayout.LayoutParams(host.dp(16), host.dp(16)).apply { marginEnd = host.dp(8) })
                // Zero width with weight 1 gives the name all remaining width; one line with an
                // end ellipsis keeps long names from wrapping.
                row.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
                row.addView(badge, LinearLayout.LayoutParams(-2, -2).apply { marginStart = host.dp(8) })
                row.setOnFocusChangeListener(FocusHighlightListener(active, row, host, logo, chk, name, visible, badge))
                // toMutableList gives each key handler its own copy of the ids, so changes it
                // makes leave this list and the other rows untouched.
                row.setOnKeyListener(ListKeyHandler(nameMapper, visibleCheck, host, layout, id, playlistId, ids.toMutableList()))
                host.addRowWithDivider(layout, row)
                // Every row is styled once here as unfocused, before any focus change happens.
                styleRow(active, row, host, logo, chk, name, visible, badge, focused = false)
                row
            }
            // An id missing from ids gives index -1 and is skipped; posting lets the rows attach
            // before FocusRequestRunnable asks for focus.
            if (focusId != null) { val idx = ids.indexOf(focusId); if (idx >= 0) layout.post(FocusRequestRunnable(ArrayList(rowList), idx, 1)) }
        }

        fun styleRow(active: Boolean, row: LinearLayout, host: SettingsView, logo: ImageView, chk: ImageView, name: TextView, visible: Boolean, badge: TextView, focused: Boolean) {
            // An active row gets a rounded fill in the accent colour with a 2 dp outline; the
            // radius scales with density, e.g. 2.0 gives 20 px. Other rows take the host's normal
            // background for their focus state.
            if (active) row.setBackground(GradientDrawable().apply { cornerRadius = 10f * host.density; setColor(host.accentColor); setStroke(host.dp(2), -1) })
            else host.updateRowState(row, focused)
            // Focused or active rows share one colour set and show the badge. Otherwise the badge
            // is hidden, and the name colour also depends on visibility.
            val bright = focused || active
            logo.setColorFilter(if (bright) -1 else 1728053247)
            chk.setColorFilter(if (bright) -1 else -1711276033)
            name.setTextColor(if (bright) -1 else if (visible) -1711276033 else -285212673)
            badge.setTextColor(if (bright) -419430401 else 1728053247)
            badge.visibility = if (bright) View.VISIBLE else View.GONE
        }
    }
}
