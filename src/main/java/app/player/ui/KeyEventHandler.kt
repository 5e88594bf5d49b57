package app.player.ui

import androidx.compose.foundation.lazy.LazyListState
import detail.SeriesDetailHelpers
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value is handed unchanged to scrollToSelected.
 */
private class KeyEventHandler(
    private val seasons: List<*>,
    private val scope: CoroutineScope,
    private val isSeries: Boolean,
    private val listState: LazyListState,
    private val focusRequester: c0.p_2,
    private val seriesState: L.d0_2<*>,
    private val lazyState: LazyListState,
    private val onAction: c0.p_2
) : (o0.b_2) -> Boolean {

    /**
     * Anything other than the handled key-down returns false at once. Otherwise the result of
     * scrollToSelected is returned as-is, so whether the event counts as handled is decided there.
     */
    override fun invoke(event: o0.b_2): Boolean {
        val keyEvent = event.a
        // Only a key-down of the handled key scrolls to the selection
        if (!o3.f.J(o0.c_2.L(keyEvent), 2) || !o0.a_2.a(B6.e_2.h(keyEvent.keyCode), o0.a_2.d)) {
            return false
        }
        return SeriesDetailHelpers.scrollToSelected(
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
