/*
 * Animates a value from 0 to targetValue over 160 ms with linear easing, handing each frame's
 * value to sizeAnimationStep, which scrolls by the change since the previous frame.
 */
package app.ui3

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import kotlin.jvm.internal.Ref
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.gestures.ScrollScope

suspend fun ScrollScope.sizeAnimationLambda(
    previousValue: Ref.FloatRef,
    remaining: Ref.FloatRef,
    targetValue: Float
) { animate(0f, targetValue, animationSpec = tween(durationMillis = 160, easing = LinearEasing)) { value, _ -> sizeAnimationStep(this, previousValue, remaining, targetValue, value) } }
