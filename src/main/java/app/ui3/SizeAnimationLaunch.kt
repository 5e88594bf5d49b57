/*
 * Scrolls the state by delta through an animation, holding the scroll at default priority for its
 * whole duration.
 */
package app.ui3

import androidx.compose.foundation.MutatePriority
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.gestures.ScrollableState

/**
 * The new FloatRef starts at 0, so the first frame scrolls by its full animated value.
 */
suspend fun sizeAnimationLaunch(
    state: ScrollableState,
    delta: Float,
    remaining: Ref.FloatRef
) { val previousValue = Ref.FloatRef(); state.scroll(MutatePriority.Default) { sizeAnimationLambda(previousValue, remaining, delta) } }
