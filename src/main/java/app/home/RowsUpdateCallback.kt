package app.home

import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Hands a diff of the home rows to the home list's adapter. Row i stands at adapter position i + 1,
 * behind the hero at 0, so every position is shifted by one.
 */
class RowsUpdateCallback(private val owner: HomeHeroView) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) = owner.angularListAdapter.notifyItemRangeInserted(position + 1, count)

    override fun onRemoved(position: Int, count: Int) = owner.angularListAdapter.notifyItemRangeRemoved(position + 1, count)

    override fun onMoved(fromPosition: Int, toPosition: Int) = owner.angularListAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1)

    override fun onChanged(position: Int, count: Int, payload: Any?) = owner.angularListAdapter.notifyItemRangeChanged(position + 1, count, payload)
}
