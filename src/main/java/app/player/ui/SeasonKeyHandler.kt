/*
 * Key handler that moves focus up to the season tabs. It acts only on an Up key press, when there
 * is more than one season and selectedSeason holds false. It then returns whatever
 * moveFocusToSeasons returns; in every other case it returns false, so the event is left for other
 * handlers.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import series.moveFocusToSeasons

class SeasonKeyHandler(
    private val seasons: List<String>,
    private val selectedSeason: MutableState<Boolean>,
    private val focusState: CoroutineScope,
    private val hasFocus: Boolean,
    private val modifier: LazyListState,
    private val onSeasonSelect: FocusRequester,
    private val state: MutableState<String?>,
    private val rowModifier: LazyListState,
    private val onKey: FocusRequester
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown counts, so the KeyUp of the same press is not consumed here.
        return if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp && this.seasons.size > 1
            && !this.selectedSeason.value
        ) {
            moveFocusToSeasons(
                this.seasons,
                this.focusState,
                this.hasFocus,
                this.modifier,
                this.onSeasonSelect,
                this.state,
                this.rowModifier,
                this.onKey
            )
        } else {
            false
        }
    }
}
