package app.player.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.MutableState
import series.moveFocusToSeasons
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value is handed unchanged to scrollToSelected.
 */
class KeyEventHandler(
    private val seasons: List<*>,
    private val scope: CoroutineScope,
    private val isSeries: Boolean,
    private val listState: LazyListState,
    private val focusRequester: FocusRequester,
    private val seriesState: MutableState<String?>,
    private val lazyState: LazyListState,
    private val onAction: FocusRequester
) : (KeyEvent) -> Boolean {

    /**
     * Anything other than the handled key-down returns false at once. Otherwise the result of
     * scrollToSelected is returned as-is, so whether the event counts as handled is decided there.
     */
    override fun invoke(event: KeyEvent): Boolean {
        // Only a key-down of the handled key scrolls to the selection
        if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionDown) {
            return false
        }
        return moveFocusToSeasons(
            seasons,
            scope,
            isSeries,
            listState,
            focusRequester,
            seriesState,
            lazyState,
            onAction
        )
    }
}
