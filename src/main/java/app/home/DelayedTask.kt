package app.home

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedTask(
    private val focusRequester: FocusRequester,
) {
    @Suppress("SuspiciousIndentation")
    suspend fun run() {
        // Delays 50 ms so the target can be laid out before focus is requested.
        delay(50)
        // The target may not be attached yet; a failed request is ignored.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
