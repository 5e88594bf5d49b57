package app.player.resume

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.details.DetailButton
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * A film's watch progress and its download: the bar of the profile's progress for the film (shown
 * once it has started; a click resumes it) and the Download button, which queues the film's file
 * through [DownloadManager] and then shows the download's state.
 * The bar resumes the film on a click.
 */
@Composable
fun ResumeProgress(
    repository: XtreamCatalogRepository,
    streamId: Long,
    title: String,
    extension: String,
    profileKey: String,
    poster: String,
    onResume: () -> Unit,
    modifier: Modifier?,
) {
    val key = "movie:$streamId"
    val progressFlow = remember(profileKey) { AppSettings2.progressRepository().progressFlow(profileKey) }
    val progress by progressFlow.collectAsState(initial = emptyMap())
    val downloads by DownloadManager.downloadsFlow.collectAsState()
    val downloadId = DownloadManager.buildKey(repository.profile.id, key)
    val download = downloads.firstOrNull { it.id == downloadId }
    val fraction = progress[key]?.fraction() ?: 0f
    if (fraction > 0f) {
        Column((modifier ?: Modifier).clickable(onClick = onResume), verticalArrangement = Arrangement.Center) {
            LinearProgressIndicator(progress = { fraction }, color = Color.White, trackColor = Color(0x33FFFFFF), modifier = Modifier.width(120.dp))
        }
    }
    val label = if (download == null) stringResource(R.string.detail_download) else stringResource(R.string.detail_download_state, download.state)
    DetailButton(label, Modifier) {
        if (download == null) {
            DownloadManager.enqueue(
                repository.profile.id, key, "movie", title, repository.buildMovieUrl(streamId, extension), repository.profile.id,
                extension, poster, null, "", 0L, 0, 0, null,
            )
        }
    }
}
