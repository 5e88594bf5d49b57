package app.player.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.StreamItem

/** The player screen's channel choice, shared by its list and its guide. */
object ChannelSelectorLogic {
    /**
     * Makes [item] of [list] the chosen channel: the list becomes the zap list, the index and the
     * focus move to the item, and the chooser dialog closes.
     */
    fun selectChannel(
        indexState: MutableIntState,
        dialogState: MutableState<Boolean>,
        listState: MutableState<List<StreamItem>>,
        focusState: MutableState<Int>,
        selectionState: MutableState<StreamItem?>,
        item: StreamItem,
        list: List<StreamItem>,
    ) {
        val index = list.indexOf(item).coerceAtLeast(0)
        listState.value = list
        indexState.intValue = index
        focusState.value = index
        selectionState.value = item
        dialogState.value = false
    }
}
