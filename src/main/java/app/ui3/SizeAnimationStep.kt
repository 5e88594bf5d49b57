/*
 * Applies one animation frame to the scroll and records how far the animation still has to go.
 */
package app.ui3

import kotlin.jvm.internal.Ref
import androidx.compose.foundation.gestures.ScrollScope

fun sizeAnimationStep(
    scope: ScrollScope,
    previousValue: Ref.FloatRef,
    remainingRef: Ref.FloatRef,
    targetValue: Float,
    value: Float
) {
    // For target 100 and frames at 30 then 70, this scrolls 30, then 40, and leaves remaining at
    // 30.
    scope.scrollBy(value - previousValue.element)
    previousValue.element = value
    remainingRef.element = targetValue - value
}
