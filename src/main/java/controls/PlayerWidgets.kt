package controls

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp

/** The player overlay's widgets: the stream-info chips, the transport and action buttons and the seek bar. */
object PlayerWidgets {

    /** One rounded chip per label (resolution, frame rate, audio channels). */
    @Composable
    fun StreamInfoChips(chips: List<String>, modifier: Modifier?) {
        Row(modifier ?: Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            chips.forEach { chip ->
                Text(
                    chip,
                    Modifier.background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }

    /**
     * A transport button: [primary] is the larger play/pause one, a disabled button can't be pressed, [tint]
     * colours the icon (unspecified: white), [focusRequester] lets the host move focus onto it.
     */
    @Composable
    fun ControlButton(
        icon: ImageVector,
        label: String,
        primary: Boolean = false,
        enabled: Boolean = true,
        tint: Color = Color.Unspecified,
        focusRequester: FocusRequester? = null,
        onClick: () -> Unit,
    ) {
        var focused by remember { mutableStateOf(false) }
        val base = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier
        IconButton(
            onClick = onClick,
            modifier = base.onFocusChanged { focused = it.isFocused }.size(if (primary) 56.dp else 44.dp),
            enabled = enabled,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = if (focused) Color.White else Color.White.copy(alpha = 0.12f),
                contentColor = if (focused) Color.Black else tint.takeOrElse(Color.White),
            ),
        ) {
            Icon(icon, contentDescription = label)
        }
    }

    /** A smaller button of the right-hand group (tracks, sources, list, info, favourite). */
    @Composable
    fun ActionButton(
        icon: ImageVector,
        label: String,
        primary: Boolean = false,
        enabled: Boolean = true,
        tint: Color = Color.Unspecified,
        focusRequester: FocusRequester? = null,
        onClick: () -> Unit,
    ) = ControlButton(icon, label, primary, enabled, tint, focusRequester, onClick)

    private fun Color.takeOrElse(other: Color) = if (this == Color.Unspecified) other else this

    /**
     * The seek bar of films, episodes and timeshift: the played part of [durationMs], the time, and the
     * [previewMs] position while a seek is pending. Focused, left and right step ([onStep] with -1 or +1);
     * dragging along it hands the position under the finger to [onDrag].
     */
    @Composable
    fun SeekBar(positionMs: Long, durationMs: Long, previewMs: Long?, onDrag: (Long) -> Unit, onStep: (Long) -> Unit) {
        val shown = previewMs ?: positionMs
        val width = remember { mutableIntStateOf(1) }
        var focused by remember { mutableStateOf(false) }
        Column(Modifier.fillMaxWidth()) {
            LinearProgressIndicator(
                progress = { if (durationMs > 0) (shown.toFloat() / durationMs).coerceIn(0f, 1f) else 0f },
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
                    .onSizeChanged { width.intValue = it.width.coerceAtLeast(1) }
                    .onFocusChanged { focused = it.isFocused }
                    .onKeyEvent {
                        if (it.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (it.key.nativeKeyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT -> onStep(-1L)
                            KeyEvent.KEYCODE_DPAD_RIGHT -> onStep(1L)
                            else -> return@onKeyEvent false
                        }
                        true
                    }
                    .focusable()
                    .pointerInput(durationMs) {
                        detectHorizontalDragGestures { change, _ ->
                            onDrag((durationMs * (change.position.x / width.intValue).coerceIn(0f, 1f)).toLong())
                        }
                    },
                color = if (focused) Color.White else MaterialTheme.colorScheme.primary,
                trackColor = Color.White.copy(alpha = 0.15f),
            )
            Text(
                "${clock(shown)} / ${clock(durationMs)}",
                color = Color.White.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }

    /** 75_000 gives "1:15", 3_725_000 gives "1:02:05". */
    fun clock(ms: Long): String {
        val s = (ms.coerceAtLeast(0L) / 1000).toInt()
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
    }
}
