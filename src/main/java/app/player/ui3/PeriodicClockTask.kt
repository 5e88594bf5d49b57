package app.player.ui3

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import screen.AppContextHelper

/**
 * While the settings are open: requests focus after a short delay, then
 * updates the clock state once per second until they close.
 */
private suspend fun periodicClockTask(
    settingsOpen: MutableState<Boolean>,
    focusRequester: FocusRequester,
    clockMs: MutableLongState,
) {
    if (!AppContextHelper.isVisible(settingsOpen)) {
        return
    }
    // The short wait lets the focus target attach first. requestFocus can throw if it has not, and
    // runCatching ignores that.
    delay(80L)
    runCatching {
        focusRequester.requestFocus()
    }

    // The state is rechecked only once per second, so closing is noticed up to a second late.
    while (AppContextHelper.isVisible(settingsOpen)) {
        clockMs.longValue = System.currentTimeMillis()
        delay(1000L)
    }
}
