package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import series.episodeMediaRef

/**
 * An episode's card (kind 0) and its Play (kind 1): the episode becomes the one picked on the page
 * ([selectedEpisode]) and its item, in the season shown, goes to [onPlay].
 */
class EpisodeClickAction(
    private val episode: Episode,
    private val selectedSeason: MutableState<String?>,
    private val seriesTitle: String,
    private val coverUrl: String,
    private val repository: XtreamCatalogRepository,
    private val seriesId: String,
    private val selectedEpisode: MutableState<String?>,
    private val seasons: List<String>,
    private val locale: String,
    private val onPlay: (MediaRef) -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        selectedEpisode.value = episode.id
        val season = selectedSeason.value ?: "1"
        onPlay(episodeMediaRef(seriesTitle, coverUrl, repository, seriesId, selectedEpisode, season, episode))
    }
}
