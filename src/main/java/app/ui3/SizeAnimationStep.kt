package app.ui3

import kotlin.jvm.internal.Ref
import u.a0_2

fun sizeAnimationStep(
    scope: a0_2,
    previousValue: Ref.FloatRef,
    remainingRef: Ref.FloatRef,
    targetValue: Float,
    value: Float
) {
    // Passes only the change since the previous frame.
    scope.a(value - previousValue.element)
    previousValue.element = value
    // Reaches zero when value hits targetValue.
    remainingRef.element = targetValue - value
}
