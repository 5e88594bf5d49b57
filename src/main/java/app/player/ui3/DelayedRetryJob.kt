/*
 * When enabled, waits 120 ms, then requests focus, discarding any exception thrown.
 */
package app.player.ui3

suspend fun DelayedRetryJob(enabled: Boolean, action: androidx.compose.ui.focus.FocusRequester) {
    if (!enabled) return
    kotlinx.coroutines.delay(120L)
    runCatching {
        action.requestFocus()
    }
}
