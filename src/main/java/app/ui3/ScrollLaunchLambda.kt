package app.ui3

import N4.CoroutineScope
import N4.j0_2
import kotlin.jvm.internal.Ref
import u.r0_2

internal class ScrollLaunchLambda(
    private val scope: q0.D_2,
    private val density: Float,
    private val scrollState: r0_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(receiver: CoroutineScope) {
        // Fresh per invocation; every event handled by this invocation's fling handler shares this
        // job and distance.
        val job = Ref.ObjectRef<j0_2?>()
        val accumulated = Ref.FloatRef()
        scope.w0(
            FlingScrollLambda(
                density,
                scrollState,
                job,
                accumulated,
                receiver,
            ),
        )
    }
}
