package app.player.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import screen.AppContextHelper

/**
 * Hides the controls five seconds after they are shown.
 */
private suspend fun autoHideTask(controlsVisible: MutableState<Boolean>) {
    // If the controls are hidden at start, this returns without waiting. Cancelling during the
    // wait leaves them visible.
    if (AppContextHelper.isVisible(controlsVisible)) {
        delay(5_000L)
        AppContextHelper.setVisible(controlsVisible, false)
    }
}
