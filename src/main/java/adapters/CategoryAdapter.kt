package adapters

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.ui2.BrowseFragment
import com.ixtato.player.core.net.Category

/**
 * The category list of the live screen ([owner]; [kind] 1 is the live and catch-up list). The selected category
 * gets the accent background (dimmed while focus is elsewhere). Focus resting on a row for 250 ms selects it and
 * loads its channels (the list controller's onSelected); OK on the search entry opens the search, on any other
 * row it moves into the guide.
 */
class CategoryAdapter(private val owner: BrowseFragment, private val kind: Int) :
    RecyclerView.Adapter<CategoryAdapter.Holder>() {

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    private val selectOnRest = Runnable { owner.focusListener.onSelected() }

    override fun getItemCount(): Int = owner.focusListener.count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val density = parent.resources.displayMetrics.density
        val label = TextView(parent.context).apply {
            textSize = 15f; maxLines = 1; ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), 0, (12 * density).toInt(), 0)
            isFocusable = true; isFocusableInTouchMode = false
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (48 * density).toInt())
        }
        val holder = Holder(label)
        label.setOnFocusChangeListener { view, hasFocus ->
            bind(holder)
            view.removeCallbacks(selectOnRest)
            if (hasFocus) view.postDelayed(selectOnRest, 250)
        }
        label.setOnClickListener {
            val category = owner.categories.getOrNull(owner.focusListener.toItemIndex(holder.bindingAdapterPosition))
            when (category?.id) {
                null -> Unit
                "__guide_search__" -> owner.onSearch()
                else -> {
                    owner.r(true)
                    owner.focusEpgSoon()
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder)

    /** Adapter position of category [index] (the copy nearest the focus in an endless list). */
    fun positionOf(index: Int): Int = owner.focusListener.getNearestPosition(index)

    /** Category index of adapter [position]. */
    fun itemIndex(position: Int): Int = owner.focusListener.toItemIndex(position)

    /** Shows [items] (the screen's categories) as the list's rows. */
    fun setItems(items: List<Category>) = owner.focusListener.setItems(items.size, this, false)

    private fun bind(holder: Holder) {
        val category = owner.categories.getOrNull(owner.focusListener.toItemIndex(holder.bindingAdapterPosition))
        val label = holder.label
        label.text = category?.name ?: ""
        val selected = category != null && category.id == owner.selectedCategory
        label.background = when {
            selected && label.isFocused -> owner.selectedBackground
            selected || label.isFocused -> owner.selectedBackgroundDim
            else -> null
        }
        label.setTextColor(if (selected || label.isFocused) 0xFFFFFFFF.toInt() else 0xB3FFFFFF.toInt())
    }
}
