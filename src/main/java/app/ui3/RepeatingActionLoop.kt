package app.ui3

import N4.CoroutineScope
import N4.F_2
import c0.p_2

internal class RepeatingActionLoop(
    private val repeatEnabled: Boolean,
    private val stopCondition: () -> Boolean,
    private val action: p_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!repeatEnabled) {
            return
        }

        // Repeat the action after each delay until the stop condition holds.
        // A throwing action is caught so the loop keeps going.
        val delays = longArrayOf(120, 250, 400, 700)
        for (d in delays) {
            F_2.j(d)
            // The stop check runs after each wait, so a stop during a wait skips that call.
            if (stopCondition()) {
                return
            }
            runCatching {
                action.b()
            }
        }
    }
}
