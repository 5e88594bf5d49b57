package app.guide

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.MapOrderComparator

/** A single horizontal row in the search panel.
 *
 *  Each row has a header [TextView] and a horizontal [RecyclerView] backed by
 *  its own [RailAdapter].
 *
 *  Rows 0..2 show their items in the order given; later rows group their
 *  items by category in order of first appearance.
 */
class CategoryRow(
    val parent: SearchPanel,
    val rowIndex: Int,
    title: String
) {
    /** View holder for this row's header + recycler. */
    val container: LinearLayout
    val recycler: RecyclerView
    val adapter = RailAdapter(parent, this)

    /** Items currently shown in this row. */
    var items: List<SearchHit> = emptyList()
        private set

    /**
     * Whether this row keeps the given item order (true) or groups
     * items by category (false).
     */
    val isLocal: Boolean

    init {
        recycler = RecyclerView(parent.context).apply {
            // Orientation 0 is horizontal.
            layoutManager = LinearLayoutManager(context, 0, false)
            setHasFixedSize(true)
            setItemViewCacheSize(12)

            // With no item animator, notifyDataSetChanged redraws without change animations.
            setItemAnimator(null)
            isFocusable = false
            // Item views take focus; the recycler itself is not focusable.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            adapter = this@CategoryRow.adapter
            clipToPadding = false
        }

        container = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // Hidden until setItems receives a non-empty list.
            visibility = View.GONE
            addView(TextView(this@CategoryRow.parent.context).apply {
                setTextColor(0xDDFFFFFF.toInt())
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                setPadding(this@CategoryRow.parent.dp(2), 0, 0, this@CategoryRow.parent.dp(6))
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                text = title
            })
            addView(recycler, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        // Rows 0, 1 and 2 keep their given order; every row from index 3 up is regrouped.
        isLocal = rowIndex <= 2
    }

    /**
     * Update the visible items in this row.
     *
     * Rows with [isLocal] set keep the given order; other rows are sorted
     * so that items of the same category stay together.
     */
    fun setItems(list: List<SearchHit>) {
        // Rank categories by first appearance so category groups stay contiguous.
        val orderMap = LinkedHashMap<String?, Int>()
        // putIfAbsent keeps the first rank, e.g. categories A, B, A, C give A=0, B=1, C=2. A null
        // category also gets a rank.
        for (item in list) orderMap.putIfAbsent(item.category, orderMap.size)
        // A row with isLocal set keeps the caller's list itself rather than a sorted copy.
        items = if (!isLocal) list.sortedWith(MapOrderComparator(orderMap, 3)) else list

        adapter.notifyDataSetChanged()
        // An empty row is hidden, header included.
        container.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE

        // Keep the shared row cache in sync with this row.
        if (!parent.isRendering) {
            // The cache is replaced with an edited copy rather than changed in place. rowIndex
            // must be within its size or the assignment throws.
            val ml = GuideCache.lists.toMutableList()
            ml[rowIndex] = items
            GuideCache.lists = ml
        }
    }

    /**
     * Scroll to the item at [position], clamped to the row's bounds, and focus it.
     */
    fun scrollToItem(position: Int, attempt: Int) {
        if (items.isEmpty()) return
        // coerceIn needs a non-empty range, hence the early return above.
        val idx = position.coerceIn(0, items.size - 1)
        recycler.scrollToPosition(idx)
        // Focus is requested in a posted task because the view holder may not be bound right after
        // scrolling. If it is still unbound, nothing takes focus.
        recycler.post { recycler.findViewHolderForAdapterPosition(idx)?.itemView?.requestFocus() }
    }
}
