/*
 * Writes a Boolean into the state: mode 0 takes a Boolean argument, and any other mode takes a
 * FocusState's isFocused; a wrong argument type throws ClassCastException.
 */
package app.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class StateUpdater(
    private val state: MutableState<Boolean>,
    private val value: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (this.value) {
            0 -> this.state.value = param as Boolean
            else -> this.state.value = (param as FocusState).isFocused
        }
    }
}
