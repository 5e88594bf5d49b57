package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer

/**
 * The overlay's next-item button of a film or episode: asks the player screen for the next item of the queue
 * ([nextItem]) and hides the controls.
 */
class NextItemAction(
    private val interaction: MutableIntState,
    private val hasNext: Boolean,
    private val episodeIndex: MutableIntState,
    private val isPlaylistItem: Boolean,
    private val itemKey: String?,
    private val nextItem: MutableState<Boolean>,
    private val player: StreamPlayer,
    private val nextItemPending: MutableState<Boolean>,
    private val controlsVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        interaction.intValue++
        if (!hasNext || nextItemPending.value) return
        episodeIndex.intValue++
        nextItemPending.value = true
        nextItem.value = true
        controlsVisible.value = false
    }
}
