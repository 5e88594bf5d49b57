package app.ui3

import androidx.compose.foundation.MutatePriority
import kotlin.jvm.internal.Ref
import u.r0_2

/**
 * Each launch gets a new previousValue starting at zero, so increments add up to delta.
 */
suspend fun sizeAnimationLaunch(
    state: r0_2,
    delta: Float,
    remaining: Ref.FloatRef
) { val previousValue = Ref.FloatRef(); state.c(MutatePriority.Default) { sizeAnimationLambda(previousValue, remaining, delta) } }
