/*
 * Handles key events for a field driven by a remote or D-pad. Only key-down events count, and only
 * when their native flags lack bit 2. Center, Enter and NumPadEnter show the soft keyboard and set
 * visibleState, unless loadingState is true. Up and Down mark the keyboard hidden and move focus.
 * Each of these returns true to consume the key. Any other key marks the keyboard hidden and
 * returns false.
 */
package app.signin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui4.AppUiUtils

class KeyEventHandler(
    private val focusRequester: FocusManager,
    private val backCallback: SoftwareKeyboardController?,
    private val loadingState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>
) : (Any) -> Any {
    override fun invoke(obj: Any): Any {
        val event = (obj as KeyEvent).nativeKeyEvent
        // Key-up events, and key-down events with native flag bit 2 set, skip everything and
        // return false.
        if ((obj as KeyEvent).type == KeyEventType.KeyDown && event.flags and 2 == 0) {
            val keyCode = Key(event.keyCode)
            return when {
                keyCode == Key.DirectionCenter -> {
                    if (!loadingState.value) {
                        backCallback?.show()
                        visibleState.value = true
                    }
                    // The key is consumed even while loading, so it does not reach other handlers.
                    return true
                }
                keyCode == Key.Enter -> {
                    if (!loadingState.value) {
                        backCallback?.show()
                        visibleState.value = true
                    }
                    return true
                }
                keyCode == Key.NumPadEnter -> {
                    if (!loadingState.value) {
                        backCallback?.show()
                        visibleState.value = true
                    }
                    return true
                }
                keyCode == Key.DirectionDown -> {
                    // The keyboard state is cleared before focus moves away.
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    focusRequester.moveFocus(FocusDirection.Down)
                    return true
                }
                keyCode == Key.DirectionUp -> {
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    focusRequester.moveFocus(FocusDirection.Up)
                    return true
                }
                else -> {
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    // Returning false lets other handlers still receive the key.
                    return false
                }
            }
        }
        return false
    }
}
