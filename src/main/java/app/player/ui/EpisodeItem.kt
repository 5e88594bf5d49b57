/*
 * Draws one episode of the season as a card followed by an action row, reading the episode at the
 * given index from the shared list. Each call works out a display title, an image URL and any
 * stored progress, then hands them to EpisodeCard. The action row gets a MediaRef built for the
 * selected season, which falls back to "1" when none is chosen. Because selectedSeason and
 * progressMap are read during composition, a change to either makes the item compose again.
 */
package app.player.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import actions.EpisodeActions
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.EpisodeUtils
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import com.ixtato.player.data.XtreamCatalogRepository
import series.EpisodeCard
import series.episodeMediaRef

class EpisodeItem(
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
) {

    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // index must lie within episodes, or the lookup throws IndexOutOfBoundsException.
        val episode = this.episodes[index]
        Column {
            // A blank realTitle falls back to the raw title, cleaned against the series title.
            var episodeTitle = episode.realTitle
            if (episodeTitle.isBlank()) {
                episodeTitle = EpisodeUtils.cleanEpisodeTitle(episode.title, seriesTitle)
            }
            // Episode still when available, otherwise the series cover
            val imageUrl = episode.info?.image?.takeIf { !it.isBlank() }?.let { rawImage ->
                repository.profile.sizedImageUrl(500, rawImage) ?: coverUrl
            } ?: coverUrl
            // Progress is keyed as "series:" plus the episode id, so id 42 reads key "series:42";
            // a missing entry passes null progress to the card.
            val progress = this@EpisodeItem.progressMap.value["series:" + episode.id]
            // Only the first episode receives the row's focus requester
            val onPress = if (index == 0) episodeFocusRequester else null
            // The two EpisodeClickAction instances differ only in their last argument: 0 for the
            // card and 1 for the action row.
            EpisodeCard(
                episode,
                episodeTitle,
                imageUrl,
                progress,
                onPress,
                EpisodeClickAction(
                    episode, selectedSeason, seriesTitle, coverUrl, repository, seriesId,
                    playbackState, seasons, locale, onEpisodeFocus, 0
                )
            )
            val season = this@EpisodeItem.selectedSeason.value ?: "1"
            val mediaRef = episodeMediaRef(seriesTitle, coverUrl, repository, seriesId, playbackState, season, episode)
            var realTitle = episode.realTitle
            if (realTitle.isBlank()) {
                realTitle = EpisodeUtils.cleanEpisodeTitle(episode.title, seriesTitle)
            }
            // synopsis is null when even the cleaned title is blank.
            val synopsis = realTitle.takeIf { !it.isBlank() }
            // StateUpdater in mode 0 writes the Boolean it receives into episodeFocused.
            EpisodeActions(
                repository,
                mediaRef,
                seriesTitle,
                synopsis,
                EpisodeClickAction(
                    episode, selectedSeason, seriesTitle, coverUrl, repository, seriesId,
                    playbackState, seasons, locale, onEpisodeFocus, 1
                ),
                StateUpdater(episodeFocused, 0),
                Modifier.padding(top = 2.dp, bottom = 4.dp)
            )
        }
    }
}
