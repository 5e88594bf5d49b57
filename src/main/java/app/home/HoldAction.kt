/*
 * Pairs a label with a suspend action; run can only be invoked from a coroutine.
 */
package app.home

data class HoldAction(
    val label: String,
    val run: suspend () -> Unit,
)
