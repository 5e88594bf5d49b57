package app.home

import androidx.recyclerview.widget.DiffUtil
import app.home.HomeRowUi as SectionData

internal class ItemDiffCallback(
    private val oldItems: Any,
    private val newItems: Any,
    private val owner: HomeHeroView,
    val mode: Int
) : DiffUtil.Callback() {

    /**
     * Mode 0 diffs the cards inside one SectionData. Any other mode diffs a list of rows, so
     * callers must pass matching types for both lists.
     */
    override fun getOldListSize(): Int = when (mode) {
        0 -> (oldItems as SectionData).cards.size
        else -> (oldItems as List<*>).size
    }

    override fun getNewListSize(): Int = when (mode) {
        0 -> (newItems as SectionData).cards.size
        else -> (newItems as List<*>).size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            0 -> (oldItems as SectionData).cards[oldItemPosition].key == (newItems as SectionData).cards[newItemPosition].key
            else -> (oldItems as List<SectionData>)[oldItemPosition].id == (newItems as List<SectionData>)[newItemPosition].id
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            0 -> owner.sameItem((oldItems as SectionData).cards[oldItemPosition], (newItems as SectionData).cards[newItemPosition])
            else -> {
                val o = (oldItems as List<SectionData>)[oldItemPosition]
                val n = (newItems as List<SectionData>)[newItemPosition]
                // Sizes are compared first so the pairwise card check never indexes past the end
                // of n.cards. A row counts as unchanged only if every card matches in order.
                o.title == n.title && o.countLabel == n.countLabel && o.hasPoster == n.hasPoster &&
                    o.cards.size == n.cards.size &&
                    o.cards.indices.all { i -> owner.sameItem(o.cards[i], n.cards[i]) }
            }
        }
    }
}
