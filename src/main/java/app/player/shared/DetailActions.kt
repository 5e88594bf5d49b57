package app.player.shared

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Focus entering the watched box scrolls the page back to its top, so the header shows again. */
class ScrollFocusAction(
    private val scope: CoroutineScope,
    private val kind: Int,
    private val scrollState: ScrollState,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.hasFocus && scrollState.value > 0) {
            scope.launch { scrollState.animateScrollTo(0) }
        }
    }
}

/** Sets the flag, e.g. to open the picker the state shows. */
class StateAction(
    private val state: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
