package app.ui3

import N4.CoroutineScope
import N4.F_2
import N4.j0_2
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import u.r0_2

internal class FlingScrollLambda(
    private val density: Float,
    private val scrollState: r0_2,
    private val jobRef: Ref.ObjectRef<j0_2?>,
    private val accumulated: Ref.FloatRef,
    private val scope: CoroutineScope,
) : suspend (q0.B_2) -> Unit {
    override suspend fun invoke(receiver: q0.B_2) {
        // Runs for as long as the handler lives, reading each event at the Initial pass before
        // other handlers see it.
        while (true) {
            val event = receiver.b(q0.j_2.Initial)
            if (q0.p_2.d(event.d, 6)) {
                val scroll = p4.l_2.K0(event.a) as q0.r_2?
                if (scroll != null && !scroll.b()) {
                    val j1 = scroll.j
                    val axis =
                        if (abs(d0.c_2.d(j1)) > abs(d0.c_2.e(j1))) d0.c_2.d(j1) else d0.c_2.e(j1)
                    if (axis != 0f) {
                        val pixels = receiver.t(density) * axis
                        // The sign of the distance picks which scroll-state check applies.
                        val canMove = if (pixels > 0) {
                            scrollState.d()
                        } else {
                            scrollState.a()
                        }
                        if (canMove) {
                            // Events are consumed only when the state can move, so otherwise they
                            // pass on to other handlers.
                            for (consume in event.a) {
                                consume.a()
                            }
                            // While the previous animation still runs, add to its pending distance.
                            val currentJob = jobRef.element
                            val base = if (currentJob != null && currentJob.a()) {
                                accumulated.element
                            } else {
                                0f
                            }
                            // For example, 30 still pending plus a new 20 launches a single
                            // animation over 50.
                            accumulated.element = base + pixels
                            // The old job is cancelled before it is replaced, so only one
                            // animation runs at a time.
                            jobRef.element?.c(null)
                            jobRef.element =
                                F_2.w(
                                    scope,
                                    null,
                                    null,
                                    SizeAnimationLaunch(
                                        scrollState,
                                        accumulated.element,
                                        accumulated,
                                    ),
                                    3,
                                )
                        }
                    }
                }
            }
        }
    }
}
