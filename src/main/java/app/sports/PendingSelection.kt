package app.sports

/** Deferred focus restores for SportsView; [kind] picks which one runs. */
class PendingSelection(
    private val owner: SportsView,
    private val query: String,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Focus the event; if that fails, switch the tab bar to sports.
            0 -> if (!owner.focusEvent(query)) owner.focusRail()
            // Restore the pending focus tag unless focus already sits on it.
            else -> {
                // findFocus returns null when no view in the list holds focus.
                val f = owner.list.findFocus()
                // Runs when nothing in the list holds focus or focus sits on a different tag; an
                // existing match is left alone.
                if (f == null || owner.currentFocusTag() != query) {
                    when {
                        // An event card: focus it, else scroll to its index, else fall back to the tab.
                        query.startsWith("card:") -> if (!owner.focusEvent(query.removePrefix("card:"))) {
                            val idx = owner.findEventIndex(query.removePrefix("card:"))
                            // A negative index means the event is not in the list, so focus falls
                            // back to the current tab's tag.
                            if (idx >= 0) owner.focusPosition(idx, 20) else owner.focusTag("tab:${owner.tab.name}", fallbackIndex = 0)
                        }
                        // A league row: fall back to the current sport's chip.
                        query.startsWith("lg:") -> if (!owner.focusTag(query, fallbackIndex = 2)) owner.focusTag("chip:${owner.sportFilter ?: "__all__"}", fallbackIndex = 1)
                        else -> owner.focusTag(query, fallbackIndex = if (query.startsWith("chip:")) 1 else 0)
                    }
                }
            }
        }
    }
}
