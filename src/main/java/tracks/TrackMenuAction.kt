package tracks

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import app.playback.StreamPlayer

/**
 * The overlay's tracks button: reads the audio and subtitle tracks the stream offers into [audioTracks] and
 * [subtitleTracks] and opens the track menu ([menuVisible]). [kind] 1 is the button of the controls.
 */
class TrackMenuAction(
    private val interaction: MutableIntState,
    private val player: StreamPlayer,
    private val menuVisible: MutableState<Boolean>,
    private val audioTracks: MutableState<List<*>>,
    private val subtitleTracks: MutableState<List<*>>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        interaction.intValue++
        audioTracks.value = player.getTracks(C.TRACK_TYPE_AUDIO)
        subtitleTracks.value = player.getTracks(C.TRACK_TYPE_TEXT)
        menuVisible.value = true
    }
}
