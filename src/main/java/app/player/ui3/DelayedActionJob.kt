/*
 * Waits 60 ms, then requests focus, discarding any exception thrown.
 */
package app.player.ui3

suspend fun DelayedActionJob(action: androidx.compose.ui.focus.FocusRequester) {
    kotlinx.coroutines.delay(60L)
    runCatching {
        action.requestFocus()
    }
}
