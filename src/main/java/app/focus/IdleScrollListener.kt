package app.focus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref.BooleanRef

class IdleScrollListener(val done: BooleanRef, val owner: DpadFocusController, val position: Int) : RecyclerView.OnScrollListener() {
    fun runOnIdle() {
        // The done flag makes this run once, even if idle is reported again before removal.
        if (done.element) return
        done.element = true
        owner.recyclerView.removeOnScrollListener(this)
        val r = { endTvFocus(owner) }
        owner.recyclerView.post(ScrollToRunnable(owner, position, r, 20))
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE.
        if (newState == 0) runOnIdle()
    }
}

/** Ends a TV focus activation: focus goes to an item and the list's own focus settings come back. */
private fun endTvFocus(controller: DpadFocusController) {
    if (!controller.pendingFocus) return
    val recyclerView = controller.recyclerView
    // Focus moves into the list before the key listener and focus settings are restored below.
    if (recyclerView.isFocused) {
        // Hand focus to the first visible item, or to the first child if it has no holder.
        val target: View? = recyclerView.findViewHolderForAdapterPosition(
            controller.linearLayoutManager.findFirstVisibleItemPosition()
        )?.itemView ?: recyclerView.getChildAt(0)
        target?.requestFocus()
    }
    recyclerView.setOnKeyListener(null)
    recyclerView.descendantFocusability = controller.savedDescendantFocusability
    // The saved focusable flag is restored only when focus has already left the view.
    if (!recyclerView.isFocused) {
        recyclerView.isFocusable = controller.savedFocusable
    }
    controller.pendingFocus = false
}
