/*
 * Click handler for a single-choice list. It stores this row's value in the shared reference,
 * passes it to the callback, then restyles every row.
 */
package app.account

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class RowClickListener(private val selected: Ref.ObjectRef<Any?>, private val cats: Any?, private val dur: (Any?) -> Unit, private val key: ArrayList<*>, private val part: SettingsView, private val total: List<Pair<*, *>>) : View.OnClickListener {
    override fun onClick(v: View) {
        selected.element = cats
        dur.invoke(cats)
        key.forEachIndexed { i, view ->
            val tv = view as TextView
            // Row i is compared with pair i of total, so total needs an entry for every row; the
            // background is on when that pair's second equals the selection.
            val focused = tv.isFocused; val on = total.get(i).second == selected.element
            tv.setBackground(part.createRowBackground(focused, on))
            tv.setTextColor(if (tv.isFocused || total.get(i).second == selected.element) -1 else -855638017)
        }
    }
}
