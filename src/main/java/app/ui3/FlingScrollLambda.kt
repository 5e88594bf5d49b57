/*
 * Turns pointer scroll events into animated scrolls of a ScrollableState. The larger axis of each
 * event's delta is scaled to pixels. If the state can move in that direction, the event is
 * consumed and a new animation job is launched in the given scope. jobRef and accumulated are
 * shared across events, so a new tick during a running animation adds to the accumulated distance
 * rather than starting from zero.
 */
package app.ui3

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class FlingScrollLambda(
    private val density: Float,
    private val scrollState: ScrollableState,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val accumulated: Ref.FloatRef,
    private val scope: CoroutineScope,
) {
    /** The handler's loop; it runs on the pointer scope, whose suspending calls are restricted to it. */
    suspend fun AwaitPointerEventScope.handleEvents() {
        while (true) {
            // The Initial pass delivers the event here before descendants, so consuming it keeps
            // children from also acting on it.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.type == PointerEventType.Scroll) {
                // Only the first change's delta is used; if there are no changes, the event is
                // ignored.
                val scroll = event.changes.firstOrNull()
                if (scroll != null && !scroll.isConsumed) {
                    val j1 = scroll.scrollDelta
                    // The axis with the larger magnitude wins and ties go to y, so a delta of (3,
                    // -3) uses -3.
                    val axis =
                        if (abs(j1.x) > abs(j1.y)) j1.x else j1.y
                    if (axis != 0f) {
                        // The density field is treated as a dp value and converted with the
                        // scope's density. For example, 48 at 2x density with an axis of 1.5 gives
                        // 144 px.
                        val pixels = this@FlingScrollLambda.density.dp.toPx() * axis
                        val canMove = if (pixels > 0) {
                            scrollState.canScrollForward
                        } else {
                            scrollState.canScrollBackward
                        }
                        // If the state cannot move that way, the events stay unconsumed and other
                        // handlers can still take them.
                        if (canMove) {
                            for (consume in event.changes) {
                                consume.consume()
                            }
                            // While the previous animation still runs, add to its pending distance.
                            val currentJob = jobRef.element
                            // For example, with 100 accumulated and a live job, a new tick of 50
                            // gives 150; once the job has finished, the base drops back to 0.
                            val base = if (currentJob != null && currentJob.isActive) {
                                accumulated.element
                            } else {
                                0f
                            }
                            accumulated.element = base + pixels
                            // The old job is cancelled before the new launch, so this handler
                            // keeps at most one animation running.
                            jobRef.element?.cancel(null)
                            jobRef.element =
                                accumulated.element.let { delta -> scope.launch { sizeAnimationLaunch(scrollState, delta, accumulated) } }
                        }
                    }
                }
            }
        }
    }
}
