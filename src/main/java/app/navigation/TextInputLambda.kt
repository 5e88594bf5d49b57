/*
 * Writes edited input into two shared states, and in opcode 4 reads them back to configure a
 * player view.
 */
package app.navigation

import functions.Consumer
import player.PlayerSurfaceView
import state.MutableState2

/** Input callbacks that write into [text] and [enabled], chosen by [opcode]. */
class TextInputLambda(
    val text: MutableState2<Any?>,
    val enabled: MutableState2<Any?>,
    val opcode: Int
) : Consumer {

    override fun invoke(o: Any?): Any? {
        when (opcode) {
            0 -> {
                // Keep only digits, at most 8 of them.
                text.value = (o as String).filter { c -> c.isDigit() }.take(8)
                enabled.value = false
            }
            1 -> {
                // Opcodes 1 and 2 store the text unchanged and reset enabled to null.
                text.value = o as String
                enabled.value = null
            }
            2 -> {
                text.value = o as String
                enabled.value = null
            }
            3 -> {
                text.value = (o as String).filter { c -> c.isDigit() }.take(8)
                enabled.value = false
            }
            4 -> {
                val view = o as PlayerSurfaceView
                // Here text must hold a numeric resize mode and enabled a Boolean, or the casts
                // fail.
                view.setResizeMode((text.value as Number).toInt())
                view.setKeepScreenOn(enabled.value as Boolean)
            }
            else -> {
                text.value = (o as String).filter { c -> c.isDigit() }.take(8)
                enabled.value = false
            }
        }
        return Unit
    }
}
