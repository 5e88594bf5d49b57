package app.home

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedCallback(
    private val focusRequester: FocusRequester,
) {
    @Suppress("SuspiciousIndentation")
    suspend fun run() {
        // Waits 50 ms so the focus target has a chance to be laid out first.
        delay(50)
        // The target may not be attached yet; a failed request is ignored.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
