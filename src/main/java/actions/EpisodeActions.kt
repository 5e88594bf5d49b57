package actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.details.DetailButton
import com.ixtato.player.R
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * An episode's actions under its card: Play ([onPlay]) and Download, which queues the episode's
 * file through [DownloadManager] and then shows the download's state. [onFocus] hears whether the
 * row holds the focus.
 */
@Composable
fun EpisodeActions(
    repository: XtreamCatalogRepository,
    ref: MediaRef,
    seriesTitle: String,
    episodeTitle: String?,
    onPlay: () -> Unit,
    onFocus: (Boolean) -> Unit,
    modifier: Modifier,
) {
    val downloads by DownloadManager.downloadsFlow.collectAsState()
    val download = downloads.firstOrNull { it.id == DownloadManager.buildKey(repository.profile.id, ref.key) }
    Row(modifier.onFocusChanged { onFocus(it.hasFocus) }, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        DetailButton(stringResource(R.string.detail_play), Modifier, onPlay)
        val label = if (download == null) stringResource(R.string.detail_download) else stringResource(R.string.detail_download_state, download.state)
        DetailButton(label, Modifier) {
            if (download == null) DownloadManager.enqueueEpisode(repository, ref, seriesTitle, episodeTitle)
        }
    }
}

/**
 * The actions over a whole season ([refs], its episodes): Download season queues every episode not
 * queued yet, each under its display title from [titles] (keyed by the episode's item key).
 */
@Composable
fun SeasonEpisodesActions(
    repository: XtreamCatalogRepository,
    season: String,
    refs: List<MediaRef>,
    seriesTitle: String,
    titles: Map<String, String?>,
    modifier: Modifier,
) {
    if (refs.isEmpty()) return
    val downloads by DownloadManager.downloadsFlow.collectAsState()
    Row(modifier) {
        DetailButton(stringResource(R.string.series_download_season, season), Modifier) {
            val queued = downloads.map { it.id }.toSet()
            for (ref in refs) {
                if (DownloadManager.buildKey(repository.profile.id, ref.key) !in queued) {
                    DownloadManager.enqueueEpisode(repository, ref, seriesTitle, titles[ref.key])
                }
            }
        }
    }
}
