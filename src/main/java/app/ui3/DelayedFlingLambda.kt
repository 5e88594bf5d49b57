package app.ui3

import N4.F_2
import u.r0_2

internal class DelayedFlingLambda(
    private val density: Float,
    private val scrollState: r0_2,
) : suspend (q0.D_2) -> Unit {
    override suspend fun invoke(receiver: q0.D_2) {
        // Hands the receiver to a new ScrollLaunchLambda that F_2.i runs.
        F_2.i(ScrollLaunchLambda(receiver, density, scrollState))
    }
}
