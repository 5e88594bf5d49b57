/*
 * Key handler that turns a Down-arrow key-down into a downward focus move and returns true to mark
 * the event consumed. Every other key, and the matching key-up, returns false.
 */
package app.home

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class KeyEventHandler(
    private val focusManager: FocusManager,
    private val kind: Int,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(wrapper: ComposeKeyEvent): Boolean {
        val event: KeyEvent = wrapper.nativeKeyEvent
        // Key(event.keyCode) maps the native Android key code to a Compose Key so it can be
        // compared with Key.DirectionDown.
        val match =
            wrapper.type == KeyEventType.KeyDown &&
                Key(event.keyCode) == Key.DirectionDown

        return if (match) {
            focusManager.moveFocus(FocusDirection.Down)
            true
        } else {
            false
        }
    }
}
