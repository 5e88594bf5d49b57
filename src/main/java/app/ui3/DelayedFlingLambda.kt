/*
 * Runs as a suspend function on a pointer input scope and opens a coroutine scope for
 * ScrollLaunchLambda. coroutineScope returns only after every child launched in it completes.
 */
package app.ui3

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

internal class DelayedFlingLambda(
    private val density: Float,
    private val scrollState: ScrollableState,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(receiver: PointerInputScope) {
        // Hands the receiver to a new ScrollLaunchLambda that coroutineScope runs.
        coroutineScope(ScrollLaunchLambda(receiver, density, scrollState))
    }
}
