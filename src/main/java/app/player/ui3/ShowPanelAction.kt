package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Opens one of the overlay's panels ([panel]: 0 sources, 1 the list, 2 the info panel) by setting its flag. */
class ShowPanelAction(
    private val interaction: MutableIntState,
    private val visible: MutableState<Boolean>,
    private val panel: Int,
) : () -> Unit {
    override fun invoke() {
        interaction.intValue++
        visible.value = true
    }
}
