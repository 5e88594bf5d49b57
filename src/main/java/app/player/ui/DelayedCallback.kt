/*
 * Waits 120 ms, then asks the held focus requester for focus and ignores any exception that
 * request throws.
 */
package app.player.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCallback(private val callback: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(120L)
        runCatching { callback.requestFocus() }
    }
}
