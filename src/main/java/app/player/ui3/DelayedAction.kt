package app.player.ui3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Requests focus shortly after the card appears; a failed request is ignored. */
internal class DelayedAction(
    private val requester: FocusRequester,
) {
    suspend fun run() {
        delay(60L)
        // requestFocus throws if the requester is not yet attached to a node. That failure leaves
        // focus unchanged.
        try {
            requester.requestFocus()
        } catch (th: Throwable) {
        }
    }
}
