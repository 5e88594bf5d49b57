/*
 * One callback class with two behaviors picked by constructor. The state form passes a numeric
 * state value to the layer scope's g and h. The no-argument form writes a Boolean into d of a
 * q0.u_2 held in state.
 */
package app.ui3

import L.Y0_2

internal class OverlayStyleLambda private constructor(
    private val kind: Int,
    var state: Any?,
) : (Any?) -> Unit {
    constructor(state: Y0_2<*>) : this(0, state)

    constructor() : this(1, null)

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val layerScope = input as e0.P_2
                val mutableState = state as Y0_2<*>
                layerScope.g((mutableState.value as Number).toFloat())
                layerScope.h((mutableState.value as Number).toFloat())
            }
            else -> {
                val isFocused = input as Boolean
                // For kind 1, state starts null, so nothing is written until a caller assigns it.
                val target = state as q0.u_2?
                if (target != null) {
                    target.d = isFocused
                    return
                }
            }
        }
    }
}
