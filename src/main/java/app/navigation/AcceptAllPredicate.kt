package app.navigation

import app.util.KeyEventWrapper

/** Key-event predicate that accepts every event. */
object AcceptAllPredicate : (KeyEventWrapper) -> Boolean {
    /**
     * Accepts every key event, whatever it contains.
     */
    override fun invoke(s: KeyEventWrapper): Boolean = true
}
