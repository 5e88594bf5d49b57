package playlist

import androidx.compose.runtime.MutableIntState
import app.playback.StreamPlayer

/** The seek bar's step: [direction] -1 goes back and +1 forward by [stepSeconds]; each step counts as a use of the overlay. */
class SeekStepHandler(
    private val player: StreamPlayer,
    private val stepSeconds: Int,
    private val interaction: MutableIntState,
) : (Long) -> Unit {
    override fun invoke(direction: Long) {
        interaction.intValue++
        player.seekBy(direction * stepSeconds * 1000L)
    }
}
