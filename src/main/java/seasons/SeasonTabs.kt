package seasons

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import components.SelectableChip

/** The season tabs: one chip a season; the selected one holds [focusRequester], a click selects it. */
class SeasonTabsContent(
    private val seasons: List<String>,
    private val focusRequester: FocusRequester,
    private val selectedSeason: MutableState<String?>,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(seasons) { season ->
            val selected = season == (selectedSeason.value ?: seasons.firstOrNull())
            SelectableChip(
                text = stringResource(2131558464, season),
                selected = selected,
                enabled = true,
                onClick = { selectedSeason.value = season },
                modifier = if (selected) Modifier.focusRequester(focusRequester) else Modifier,
            )
        }
    }
}

/** The season callbacks; the lone season's chip (kind 8) has nothing to switch to. */
class SeasonCallbacks(private val kind: Int) : () -> Unit {
    override fun invoke() {
    }
}
