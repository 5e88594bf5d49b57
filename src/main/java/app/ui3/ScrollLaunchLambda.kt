/*
 * Starts the scroll handler on the pointer scope, and each invocation creates fresh job and
 * distance holders.
 */
package app.ui3

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

internal class ScrollLaunchLambda(
    private val scope: PointerInputScope,
    private val density: Float,
    private val scrollState: ScrollableState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(receiver: CoroutineScope) {
        val job = Ref.ObjectRef<Job?>()
        val accumulated = Ref.FloatRef()
        // The coroutine receiver is passed along so animations launch in it. One handler instance
        // shares the holders across every event.
        scope.awaitPointerEventScope {
            with(FlingScrollLambda(density, scrollState, job, accumulated, receiver)) { handleEvents() }
        }
    }
}
