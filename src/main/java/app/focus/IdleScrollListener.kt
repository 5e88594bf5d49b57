package app.focus

import app.player.ui.ActionRunner
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref.BooleanRef
import scrolling.ScrollListener

class IdleScrollListener(val done: BooleanRef, val owner: DpadFocusController, val position: Int) : ScrollListener() {
    fun runOnIdle() {
        // The done flag makes this run once, even if idle is reported again before removal.
        if (done.element) return
        done.element = true
        owner.recyclerView.C0?.remove(this)
        val r = ActionRunner(10, owner) 
        owner.recyclerView.post(ScrollToRunnable(owner, position, r, 20))
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE.
        if (newState == 0) runOnIdle()
    }
}
