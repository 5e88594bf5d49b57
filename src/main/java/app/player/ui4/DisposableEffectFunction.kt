package app.player.ui4

import effects.DisposeResult

/**
 * One class serves both lambdas; kind picks the behavior, and the argument is ignored.
 */
class DisposableEffectFunction(val owner: RecordingsView, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        // kind 0: disposable effect body; otherwise: view factory returning the owner
        when (kind) {
            0 -> {
                return DisposeResult(9, owner)
            }
            else -> {
                return owner
            }
        }
    }
}
