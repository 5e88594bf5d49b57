package app.player.ui3

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/**
 * Links focus between the two dialog buttons: mode 0 moves forward to [requester],
 * any other mode moves back to it; all remaining directions are blocked.
 */
internal class FocusOrderLambda(
    private val requester: FocusRequester,
    private val mode: Int,
) : (FocusProperties) -> Unit {
    override fun invoke(it: FocusProperties) {
        if (mode == 0) {
            it.next = requester
            // FocusRequester.Cancel stops a move in that direction, so up and down never leave the
            // button pair. Left and right keep their defaults.
            val focusRequester = FocusRequester.Cancel
            it.previous = focusRequester
            it.up = focusRequester
            it.down = focusRequester
        } else {
            it.previous = requester
            val focusRequester = FocusRequester.Cancel
            it.next = focusRequester
            it.up = focusRequester
            it.down = focusRequester
        }
    }
}
