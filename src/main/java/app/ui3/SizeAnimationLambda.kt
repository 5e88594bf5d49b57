package app.ui3

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import kotlin.jvm.internal.Ref
import r.z_2
import u.a0_2

/**
 * Animates from 0 to targetValue over 160 ms, forwarding each frame through sizeAnimationStep.
 */
suspend fun a0_2.sizeAnimationLambda(
    previousValue: Ref.FloatRef,
    remaining: Ref.FloatRef,
    targetValue: Float
) { animate(0f, targetValue, animationSpec = tween(durationMillis = 160, easing = z_2.b)) { value, _ -> sizeAnimationStep(this, previousValue, remaining, targetValue, value) } }
