/*
 * Tells DiffUtil how two snapshots differ, either the cards of one row or a whole list of rows.
 */
package app.home

import androidx.recyclerview.widget.DiffUtil
import app.home.HomeRowUi

internal class ItemDiffCallback(
    private val oldItems: Any,
    private val newItems: Any,
    private val owner: HomeHeroView,
    val mode: Int
) : DiffUtil.Callback() {

    /**
     * Mode 0 diffs the cards inside one HomeRowUi. Any other mode diffs a list of rows, so
     * callers must pass matching types for both lists.
     */
    override fun getOldListSize(): Int = when (mode) {
        0 -> (oldItems as HomeRowUi).cards.size
        else -> (oldItems as List<*>).size
    }

    override fun getNewListSize(): Int = when (mode) {
        0 -> (newItems as HomeRowUi).cards.size
        else -> (newItems as List<*>).size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            // Cards match by key and rows by id, so DiffUtil can report a moved or changed item
            // rather than a remove and insert.
            0 -> (oldItems as HomeRowUi).cards[oldItemPosition].key == (newItems as HomeRowUi).cards[newItemPosition].key
            else -> (oldItems as List<HomeRowUi>)[oldItemPosition].id == (newItems as List<HomeRowUi>)[newItemPosition].id
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            0 -> owner.sameItem((oldItems as HomeRowUi).cards[oldItemPosition], (newItems as HomeRowUi).cards[newItemPosition])
            else -> {
                val o = (oldItems as List<HomeRowUi>)[oldItemPosition]
                val n = (newItems as List<HomeRowUi>)[newItemPosition]
                // Rows are equal only if the header fields, card count and every card at the same
                // index pass owner.sameItem; all stops at the first mismatch, and reordering cards
                // counts as a change.
                o.title == n.title && o.countLabel == n.countLabel && o.hasPoster == n.hasPoster &&
                    o.cards.size == n.cards.size &&
                    o.cards.indices.all { i -> owner.sameItem(o.cards[i], n.cards[i]) }
            }
        }
    }
}
