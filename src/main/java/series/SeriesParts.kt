package series

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixtato.player.core.net.Episode
import com.ixtato.player.data.EpisodeUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An episode's card: its still (or the series cover), "E<n> · title" and the watch progress once it
 * has started. The first card holds [focusRequester]; a click runs [onClick].
 */
@Composable
fun EpisodeCard(episode: Episode, title: String, imageUrl: String, progress: Progress?, focusRequester: FocusRequester?, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        Modifier
            .width(220.dp)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .border(if (focused) 2.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .focusable()
            .padding(4.dp),
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(212.dp, 119.dp).background(Color(0xFF1E2A3A), RoundedCornerShape(6.dp)),
        )
        val fraction = progress?.fraction() ?: 0f
        if (fraction > 0f) {
            LinearProgressIndicator(progress = { fraction }, color = Color.White, trackColor = Color(0x33FFFFFF), modifier = Modifier.width(212.dp).height(3.dp))
        }
        Text(
            if (title.isBlank()) "E${episode.episodeNum}" else "E${episode.episodeNum} · $title",
            color = Color.White, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The item an episode plays as: keyed "series:<episode id>", titled "Show · S1E2 · title", its
 * file on the panel, the series' cover with the episode's still.
 */
fun episodeMediaRef(
    seriesTitle: String,
    coverUrl: String,
    repository: XtreamCatalogRepository,
    seriesId: String,
    selectedEpisode: MutableState<String?>,
    season: String,
    episode: Episode,
): MediaRef = MediaRef(
    key = "series:" + episode.id,
    title = EpisodeUtils.formatEpisodeLabel(seriesTitle, season, episode),
    icon = coverUrl,
    url = repository.buildSeriesEpisodeUrl(episode.id, episode.ext),
    type = "series",
    seriesId = seriesId.toLongOrNull() ?: 0L,
    still = repository.profile.resolveUrl(episode.info?.image),
    season = season.toIntOrNull() ?: episode.season,
    episode = episode.episodeNum,
    // A series of another source than the active one keeps it, as a film's item does (continue and resume ask it).
    src = repository.profile.id.takeUnless { it == AppSettings2.activeRepository()?.profile?.id },
)

/**
 * Moves focus down the page into the seasons: to the selected season's tab ([seasonRequester]) when
 * there are several, else to the first episode ([episodeRequester]), scrolling the row to it.
 * False (the key goes on) for no series or while the target row is not laid out on the page.
 */
fun moveFocusToSeasons(
    seasons: List<*>,
    scope: CoroutineScope,
    isSeries: Boolean,
    episodeListState: LazyListState,
    episodeRequester: FocusRequester,
    selectedSeason: MutableState<String?>,
    seasonListState: LazyListState,
    seasonRequester: FocusRequester,
): Boolean {
    if (!isSeries) return false
    val several = seasons.size > 1
    val row = if (several) seasonListState else episodeListState
    if (row.layoutInfo.visibleItemsInfo.isEmpty()) return false
    val index = if (several) seasons.indexOf(selectedSeason.value).coerceAtLeast(0) else 0
    scope.launch {
        row.scrollToItem(index)
        runCatching { (if (several) seasonRequester else episodeRequester).requestFocus() }
    }
    return true
}
