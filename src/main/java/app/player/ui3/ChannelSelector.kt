/*
 * Adapts a two-argument callback to ChannelSelectorLogic.selectChannel, passing along the five
 * state holders it was built with plus the chosen item and the full list.
 */
package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.player.screen.ChannelSelectorLogic
import com.ixtato.player.data.StreamItem

class ChannelSelector(
    private val indexState: MutableIntState,
    private val dialogState: MutableState<Boolean>,
    private val listState: MutableState<List<StreamItem>>,
    private val focusState: MutableState<Int>,
    private val selectionState: MutableState<StreamItem?>,
    private val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Kind 0 expects (list, index) and looks the item up, so an index outside the list throws. Any
     * other kind expects (item, list). Both return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val item = (p1 as List<StreamItem>)
                ChannelSelectorLogic.selectChannel(indexState, dialogState, listState, focusState, selectionState, item[p2 as Int], item)
                return Unit
            }
            else -> {
                ChannelSelectorLogic.selectChannel(indexState, dialogState, listState, focusState, selectionState, p1 as StreamItem, p2 as List<StreamItem>)
                return Unit
            }
        }
    }
}
