package app.guide

/**
 * Focuses the card at [position] of a search rail once its view is bound, trying again on the next
 * frames while [retries] last.
 */
class RowFocusTask(private val row: CategoryRow, private val retries: Int, private val position: Int) : Runnable {
    override fun run() {
        val holder = row.recycler.findViewHolderForAdapterPosition(position)
        if (holder != null) holder.itemView.requestFocus()
        else if (retries > 0) row.recycler.postDelayed(RowFocusTask(row, retries - 1, position), 16L)
    }
}
