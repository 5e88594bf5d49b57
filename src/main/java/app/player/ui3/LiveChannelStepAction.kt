package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The overlay's previous ([kind] 1) and next ([kind] 0) channel buttons: with a channel list, moves
 * [channelIndex] one step and asks the player screen to switch ([channelSwitch]); the new channel starts live,
 * with its own audio track.
 */
class LiveChannelStepAction(
    private val interaction: MutableIntState,
    private val hasChannelList: Boolean,
    private val selectedAudioTrack: MutableState<String?>,
    private val timeshiftActive: MutableState<Boolean>,
    private val channelIndex: MutableIntState,
    private val channelSwitch: MutableState<Boolean>,
    private val controlsVisible: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        interaction.intValue++
        if (!hasChannelList) return
        channelIndex.intValue += if (kind == 1) -1 else 1
        selectedAudioTrack.value = null
        timeshiftActive.value = false
        channelSwitch.value = true
        controlsVisible.value = true
    }
}
