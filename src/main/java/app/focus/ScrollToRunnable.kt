package app.focus

/**
 * Focuses the item at adapter [position] of [owner]'s list once it is laid out, scrolling to it
 * and trying again on the next pass up to [tries] times, then runs [after].
 */
class ScrollToRunnable(
    private val owner: DpadFocusController,
    private val position: Int,
    private val after: (() -> Any?)?,
    private val tries: Int,
) : Runnable {
    override fun run() {
        val recyclerView = owner.recyclerView
        val itemView = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
        if (itemView == null && tries > 0) {
            recyclerView.scrollToPosition(position)
            recyclerView.post(ScrollToRunnable(owner, position, after, tries - 1))
            return
        }
        itemView?.requestFocus()
        after?.invoke()
    }
}
