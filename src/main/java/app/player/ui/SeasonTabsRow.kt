/*
 * Fills a lazy list with one item per episode. invoke builds a single EpisodeItem from all of its
 * fields, then registers every episode through itemsIndexed, so each slot calls that shared
 * EpisodeItem with its own index. The episode value the lambda receives goes unused, because
 * EpisodeItem looks the episode up again by index. The states passed through are read inside each
 * item's composition, not here.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import com.ixtato.player.data.XtreamCatalogRepository

class SeasonTabsRow(
    private val episodes: List<Episode>,
    private val coverUrl: String,
    private val episodeFocusRequester: FocusRequester,
    private val seasons: List<String>,
    private val playbackState: MutableState<String?>,
    private val locale: String,
    private val onEpisodeFocus: (MediaRef) -> Unit,
    private val seriesTitle: String,
    private val repository: XtreamCatalogRepository,
    private val seriesId: String,
    private val selectedSeason: MutableState<String?>,
    private val progressMap: State<Map<String, Progress>>,
    private val episodeFocused: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Built once per invoke and shared by all items, since it holds only the constructor
        // arguments.
        val itemContent = EpisodeItem(
            episodes = this.episodes,
            coverUrl = this.coverUrl,
            episodeFocusRequester = this.episodeFocusRequester,
            seasons = this.seasons,
            playbackState = this.playbackState,
            locale = this.locale,
            onEpisodeFocus = this.onEpisodeFocus,
            seriesTitle = this.seriesTitle,
            repository = this.repository,
            seriesId = this.seriesId,
            selectedSeason = this.selectedSeason,
            progressMap = this.progressMap,
            episodeFocused = this.episodeFocused
        )
        // With no key given, item identity follows position, so reordering episodes leaves
        // per-slot state with the index.
        scope.itemsIndexed(this.episodes) { index, _ ->
            itemContent(this, index)
        }
    }
}
