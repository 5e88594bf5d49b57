package app.sports

import B.s_2

/** Callbacks that act on a SportsView; [kind] picks which one runs. */
class ViewCallbacks(private val owner: SportsView, private val kind: Int) : (Any?) -> Any? {
    /**
     * Any kind other than 0 or 1 casts p1 to String, so a non-string argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Effect scope: returns the dispose handle bound to the view.
        0 -> s_2(12, owner)
        // View factory: returns the view itself.
        1 -> owner
        // Forwards the string to the view's callback.
        else -> { owner.onSelectTab(p1 as String); Unit }
    }
}
