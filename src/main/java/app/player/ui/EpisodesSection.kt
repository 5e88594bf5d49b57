/*
 * Draws the header row of the episode list: a section label, a season selector and actions that
 * cover every episode of the selected season. With more than one season the selector is a
 * horizontally scrolling row of season tabs, and its preview key events go through BackKeyHandler
 * along with the episode list's state and focus requesters. With one season it is a single
 * selected chip. The episode references and titles passed to SeasonEpisodesActions are rebuilt
 * from episodes on each composition, using the selected season or "1" when none is chosen.
 */
package app.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import actions.SeasonEpisodesActions
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.EpisodeUtils
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import components.SectionHeader
import components.SelectableChip
import focus.listFocus
import kotlinx.coroutines.CoroutineScope
import seasons.SeasonCallbacks
import seasons.SeasonTabsContent
import app.player.ui.BackKeyHandler
import series.episodeMediaRef

class EpisodesSection(
    private val seasons: List<String>,
    private val seasonListState: LazyListState,
    private val hasFocus: Boolean,
    private val focusState: CoroutineScope,
    private val episodeListState: LazyListState,
    private val episodeStore: MediaRef?,
    private val selectedSeason: MutableState<String?>,
    private val repository: XtreamCatalogRepository,
    private val episodes: List<Episode>,
    private val seriesTitle: String,
    private val episodeFocusRequester: FocusRequester,
    private val backFocusRequester: FocusRequester,
    private val seasonFocusRequester: FocusRequester,
    private val coverUrl: String,
    private val seriesId: String,
    private val playbackState: MutableState<String?>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 48.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SectionHeader(stringResource(2131558459), Modifier.padding(end = 10.dp))
            // Tabs appear only for two or more seasons; an empty season list also takes the
            // single-chip branch.
            if (this@EpisodesSection.seasons.size > 1) {
                // weight(1f) gives the tab row the width left over after the unweighted header and
                // actions are measured. onPreviewKeyEvent lets BackKeyHandler see key events
                // before the focused tab does, and consume them by returning true.
                LazyRow(
                    modifier = Modifier.weight(1f)
                        .listFocus(this@EpisodesSection.seasonListState)
                        .onPreviewKeyEvent(
                            BackKeyHandler(
                                this@EpisodesSection.episodeStore,
                                this@EpisodesSection.hasFocus,
                                this@EpisodesSection.focusState,
                                this@EpisodesSection.episodeListState,
                                this@EpisodesSection.episodeFocusRequester,
                                this@EpisodesSection.backFocusRequester
                            )
                        ),
                    state = this@EpisodesSection.seasonListState,
                    contentPadding = PaddingValues(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
                    reverseLayout = false,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    content = SeasonTabsContent(
                        this@EpisodesSection.seasons,
                        this@EpisodesSection.seasonFocusRequester,
                        this@EpisodesSection.selectedSeason,
                        2
                    )
                )
            } else {
                // Only one season: show it as a single, already selected chip
                SelectableChip(
                    text = stringResource(2131558464, this@EpisodesSection.selectedSeason.value ?: "1"),
                    selected = true,
                    enabled = true,
                    onClick = SeasonCallbacks(8)
                )
            }
            // This is the same fallback as the chip label, so a null selection reads as season "1"
            // both on screen and in the references built below.
            val season = this@EpisodesSection.selectedSeason.value ?: "1"
            // Builds one MediaRef per episode, in list order, all sharing the resolved season.
            val refs = this@EpisodesSection.episodes.map { episode ->
                episodeMediaRef(
                    this@EpisodesSection.seriesTitle,
                    this@EpisodesSection.coverUrl,
                    this@EpisodesSection.repository,
                    this@EpisodesSection.seriesId,
                    this@EpisodesSection.playbackState,
                    season,
                    episode
                )
            }
            // Display titles keyed by "series:<episode id>", null when no usable title exists
            val titles = this@EpisodesSection.episodes.associate { episode ->
                var realTitle = episode.realTitle
                // When realTitle is blank the cleaned raw title is used, and the value becomes
                // null if that is blank too. associate keeps the last entry for a repeated key, so
                // duplicate episode ids keep the later episode's title.
                if (realTitle.isBlank()) {
                    realTitle = EpisodeUtils.cleanEpisodeTitle(episode.title, this@EpisodesSection.seriesTitle)
                }
                "series:" + episode.id to realTitle.takeIf { !it.isBlank() }
            }
            // Receives the whole season at once: a ref for each episode, plus titles keyed the
            // same way as the progress lookup in EpisodeItem, e.g. "series:7".
            SeasonEpisodesActions(
                this@EpisodesSection.repository,
                season,
                refs,
                this@EpisodesSection.seriesTitle,
                titles,
                Modifier.padding(start = 10.dp)
            )
        }
    }
}
