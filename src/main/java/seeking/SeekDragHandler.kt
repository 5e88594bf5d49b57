package seeking

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Dragging the seek bar: the position under the finger (kept within the duration) becomes the preview and the
 * pending seek, which the player screen commits once the drag rests; the controls stay up meanwhile.
 */
class SeekDragHandler(
    private val duration: MutableLongState,
    private val pendingSeek: MutableLongState,
    private val seekRepeat: MutableIntState,
    private val seekPreview: MutableState<Long?>,
    private val position: MutableLongState,
    private val controlsVisible: MutableState<Boolean>,
    private val interaction: MutableIntState,
) : (Long) -> Unit {
    override fun invoke(target: Long) {
        val clamped = target.coerceIn(0L, duration.longValue.coerceAtLeast(0L))
        seekPreview.value = clamped
        pendingSeek.longValue = clamped
        position.longValue = clamped
        seekRepeat.intValue++
        controlsVisible.value = true
        interaction.intValue++
    }
}
