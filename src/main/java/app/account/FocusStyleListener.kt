/*
 * Focus handler shared by several kinds of settings rows, where state picks the styling branch.
 * State 0 is for a single-choice option, 1 for a row with three texts, and 2 for a section entry.
 * Any other value handles a row with an icon and a boolean reference. The untyped fields are cast
 * differently in each branch, so the constructor arguments must match the state.
 */
package app.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.home.SportsAdapter
import kotlin.jvm.internal.Ref

class FocusStyleListener(private val part: SettingsView, private val total: Any?, private val cats: Any?, private val key: Any?, private val state: Int) : View.OnFocusChangeListener {
    /**
     * The secondary constructors fix the state and reorder their arguments into the primary slots.
     */
    constructor(part: SettingsView, key: TextView, total: TextView, cats: TextView) : this(part, total, cats, key, 1)
    constructor(total: Any?, cats: Ref.ObjectRef<*>, key: TextView, part: SettingsView) : this(part, total, cats, key, 0)
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (state) {
            0 -> {
                // The option counts as chosen when total equals the value currently held in the
                // shared reference.
                val ci = total == (cats as Ref.ObjectRef<*>).element
                (key as TextView).background = part.createRowBackground(hasFocus, ci)
                (key as TextView).setTextColor(if (hasFocus || ci) -1 else -855638017)
            }
            1 -> {
                part.updateRowState(view!!, hasFocus)
                (key as TextView).setTextColor(if (hasFocus) -1 else -285212673)
                (total as TextView).setTextColor(if (hasFocus) -419430401 else -1711276033)
                (cats as TextView).setTextColor(if (hasFocus) -419430401 else 1728053247)
            }
            2 -> {
                val holder = key as ItemHolder
                val section = total as SettingsSection
                SportsAdapter.applyItemStyle(part, section, holder, hasFocus)
                // On non-tablet layouts, focusing another section, or any section while searching,
                // switches to it.
                if (!part.tabletLayout && hasFocus) {
                    val cur = part.currentSection
                    if (section != cur || part.searching) {
                        // The old ordinal is read before currentSection is replaced, so
                        // notifyItemChanged refreshes the previously current item.
                        val prevOrd = cur.ordinal
                        part.currentSection = section
                        // Detail and search state are cleared before rebuildPanel, so the new
                        // panel starts from its top level.
                        part.showingDetail = false; part.detailLoading = false
                        if (part.searching) { part.searching = false; part.updateSearchState(part.sectionRow, false) }
                        part.rebuildPanel()
                        (cats as SportsAdapter).notifyItemChanged(prevOrd)
                    }
                }
            }
            else -> {
                // The row background is updated first; then bindRow styles the icon and text for
                // the same focus flag.
                part.updateRowState(view!!, hasFocus)
                bindRow(total as ImageView, cats as Ref.BooleanRef, part, key as TextView, hasFocus)
            }
        }
    }
}
