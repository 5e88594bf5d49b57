/*
 * Composes one row of the series detail: a horizontal list of the selected season's episode cards,
 * built by SeasonTabsRow, with key presses checked first by SeasonKeyHandler. Both get the same
 * selected season, focus flag, list states and focus requesters, so a season change or focus move
 * made by one is seen by the other. Playing a card goes through a wrapper that queues the series'
 * episodes in PendingItems before calling onPlay.
 */
package app.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import app.navigation.PendingItems
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope

/**
 * The "episodes" row of the series detail: the selected season's episodes side by side
 * ([SeasonTabsRow]). Up from an episode card goes to the season tabs ([SeasonKeyHandler]); an
 * episode plays with the series' episodes ([episodes], their items) queued after it.
 */
class SearchFieldItem(
    private val episodeListState: LazyListState,
    private val seasons: List<String>,
    private val isSeries: Boolean,
    private val scope: CoroutineScope,
    private val selectedSeason: MutableState<String?>,
    private val seasonListState: LazyListState,
    private val seasonEpisodes: List<Episode>,
    private val seriesTitle: String,
    private val repository: XtreamCatalogRepository,
    private val coverUrl: String,
    private val episodeFocused: MutableState<Boolean>,
    private val episodes: List<*>,
    private val selectedEpisode: MutableState<String?>,
    private val locale: String,
    private val onPlay: (Any?) -> Unit,
    private val seriesId: String,
    private val progress: State<Map<String, Progress>>,
    private val episodeFocusRequester: FocusRequester,
    private val seasonFocusRequester: FocusRequester,
) {
    /**
     * Runs inside a lazy list item each time that item recomposes.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Keyed on episodes and onPlay, so every recomposition passes the same lambda to the
        // cards, and a new one is built only when the list or the callback changes.
        val onEpisodePlay = remember(episodes, onPlay) {
            { ref: MediaRef ->
                PendingItems.items = episodes
                // The queue is written first, so it is already in place when onPlay hands the item
                // to the player.
                onPlay(ref)
            }
        }
        // onPreviewKeyEvent gives SeasonKeyHandler each key before the focused card gets it, so Up
        // can move focus to the season tabs before the row handles it.
        LazyRow(
            modifier = Modifier.fillMaxWidth().onPreviewKeyEvent(
                SeasonKeyHandler(
                    seasons, episodeFocused, scope, isSeries, episodeListState, episodeFocusRequester,
                    selectedSeason, seasonListState, seasonFocusRequester,
                )
            ),
            state = episodeListState,
            contentPadding = PaddingValues(start = 48.dp, top = 6.dp, end = 24.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = SeasonTabsRow(
                seasonEpisodes, coverUrl, episodeFocusRequester, seasons, selectedEpisode, locale, onEpisodePlay,
                seriesTitle, repository, seriesId, selectedSeason, progress, episodeFocused,
            ),
        )
    }
}
