/*
 * Turns key-down events into focus moves for a list screen: Down scrolls a list to its first item
 * and then focuses one requester, and Up focuses another requester when an item exists.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BackKeyHandler(
    private val item: MediaRef?,
    private val canGoBack: Boolean,
    private val scope: CoroutineScope,
    private val onClose: LazyListState,
    private val onPress: FocusRequester,
    private val onBackPressed: FocusRequester
) : (KeyEvent) -> Boolean {
    // Seul l'appui (KeyDown) est traité ; renvoie true quand l'événement est consommé
    override fun invoke(e: KeyEvent): Boolean {
        return when (e.type) {
            KeyEventType.KeyDown -> when {
                // Down is consumed only when canGoBack is true; returning false lets other
                // handlers see the key.
                e.key == Key.DirectionDown -> if (canGoBack) {
                    // The handler returns true before the scroll ends. Focus waits for
                    // animateScrollToItem(0) to finish, and runCatching discards a failing
                    // requestFocus.
                    scope.launch {
                        onClose.animateScrollToItem(0)
                        runCatching { onPress.requestFocus() }
                    }
                    true
                } else false
                // With a null item, Up falls through to false.
                e.key == Key.DirectionUp && item != null -> {
                    runCatching { onBackPressed.requestFocus() }
                    true
                }
                else -> false
            }
            else -> false
        }
    }
}
