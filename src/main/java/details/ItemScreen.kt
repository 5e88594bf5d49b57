package details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.details.DetailButton
import app.player.details.formatDuration
import app.player.ui.DelayedCallback
import app.player.ui.DetailContent
import app.player.ui.HistoryUpdateTask
import app.player.ui.SeriesInfoLoader
import app.player.ui.SeriesLoader
import com.ixtato.player.R
import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpisodeUtils
import com.ixtato.player.data.LanguageCatalog
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.launch
import series.episodeMediaRef

/**
 * A series' detail (the `series/{id}` route): its row in the local catalogue of [repository]'s source with
 * the similar series, then `get_series_info` from the panel ([SeriesInfoLoader]), laid out by
 * [DetailContent] in a list: the hero, the season tabs, the season's episodes, the cast and the
 * similar series. A similar series opens on the same screen; Back returns through them before
 * [onBack]. An episode's Play marks it recently watched and hands its item to [onClick].
 */
@Composable
fun ItemScreen(
    repository: XtreamCatalogRepository,
    id: Long,
    onBack: () -> Unit,
    onClick: (Any?) -> Unit,
    profileId: String,
    src: String?,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val stack = remember(id) { mutableStateListOf(id) }
    val current = stack.last()
    val idState = remember(current) { mutableStateOf(current) }
    val info = remember(current) { mutableStateOf<SeriesInfo?>(null) }
    val tmdb = remember(current) { mutableStateOf<VodInfoMeta?>(null) }
    val row = remember(current) { mutableStateOf<SeriesItem?>(null) }
    val similar = remember(current) { mutableStateOf<List<*>>(emptyList<Any>()) }
    val selectedSeason = remember(current) { mutableStateOf<String?>(null) }
    val selectedEpisode = remember(current) { mutableStateOf<String?>(null) }
    val showSelector = remember { mutableStateOf(false) }
    val playFocused = remember { mutableStateOf(false) }
    val episodeFocused = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val seasonListState = rememberLazyListState()
    val episodeListState = rememberLazyListState()
    val playFocus = remember { FocusRequester() }
    val episodeFocus = remember { FocusRequester() }
    val seasonFocus = remember { FocusRequester() }
    val selectorFocus = remember { FocusRequester() }
    val profileKey = AppSettings2.profileKey(profileId)
    val favoriteIds = remember(profileKey) { AppSettings2.userLists().watchFavorites(profileKey) }.collectAsState(initial = emptySet())
    val progress = remember(profileKey) { AppSettings2.progressRepository().progressFlow(profileKey) }.collectAsState(initial = emptyMap())

    LaunchedEffect(current) {
        SeriesLoader(repository.profile.id, current, row, similar)
        val lang = LanguageCatalog.getCurrentLanguage()
        SeriesInfoLoader(false, repository, lang, idState, info, tmdb, row, LanguageCatalog.resolveInfoLanguage(lang))
    }

    val series = info.value
    val meta = series?.info
    // Seasons in number order, as EpisodeUtils groups them; the first is selected once they are known.
    val seasons = series?.episodes?.keys?.sortedBy { EpisodeUtils.seasonNumber(it, null) }.orEmpty()
    LaunchedEffect(seasons) {
        if (selectedSeason.value == null || selectedSeason.value !in seasons) selectedSeason.value = seasons.firstOrNull()
    }
    val seasonEpisodesState = remember(current) {
        derivedStateOf { info.value?.episodes?.get(selectedSeason.value).orEmpty().sortedBy { it.episodeNum } }
    }
    val seasonEpisodes = seasonEpisodesState.value
    val name = meta?.name?.takeIf { it.isNotBlank() } ?: row.value?.name ?: tmdb.value?.name ?: ""
    val cover = repository.profile.resolveUrl(meta?.cover ?: row.value?.cover) ?: ""
    val seriesId = current.toString()
    // Every episode of the series as the item it plays as, season after season.
    val refs = seasons.flatMap { season ->
        series?.episodes?.get(season).orEmpty().sortedBy { it.episodeNum }
            .map { episodeMediaRef(name, cover, repository, seriesId, selectedEpisode, season, it) }
    }
    // The episode to go on with: one started and not finished, else the one after the last finished, else the first.
    val started = refs.firstOrNull { ref -> progress.value[ref.key]?.let { it.positionMs > 0 && !it.isFinished } == true }
    val lastFinished = refs.indexOfLast { progress.value[it.key]?.isFinished == true }
    val next = started ?: refs.getOrNull(lastFinished + 1) ?: refs.firstOrNull()
    val item = MediaRef(key = "series:$current", title = name, icon = cover, url = "", type = "series", src = src, seriesId = current)
    val onPlay = remember(scope, onClick, profileId) {
        { ref: Any? ->
            val episode = (ref as MediaRef).copy(at = System.currentTimeMillis())
            scope.launch { HistoryUpdateTask(profileId, episode) }
            onClick(episode)
        }
    }
    val cast = meta?.castList?.takeIf { it.isNotEmpty() } ?: tmdb.value?.castList.orEmpty()
    val playLabel = stringResource(if (started != null) R.string.detail_resume else R.string.detail_play)

    // Play takes the focus once there is an episode to play.
    LaunchedEffect(current, next != null) { if (next != null) DelayedCallback(playFocus).invoke(this) }
    BackHandler(enabled = stack.size > 1) { stack.removeAt(stack.lastIndex) }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFF0F1724))) {
        val content = DetailContent(
            series, true, cast, ArrayList(similar.value.filterNotNull()), scope, listState, maxHeight, maxWidth, stack, onBack,
            name, meta?.tagline ?: "", meta, meta?.year ?: meta?.releaseDate?.take(4) ?: row.value?.releaseDate?.takeIf { it != "0" } ?: "",
            formatDuration(meta?.duration, 0), meta?.plot ?: row.value?.plot ?: tmdb.value?.plot, seasons, episodeListState,
            selectedSeason, seasonListState, tmdb, row, seasonEpisodesState, selectedEpisode, episodeFocus, seasonFocus,
            next, playLabel, playFocus, refs, name, cover, onPlay, meta?.youtubeTrailer?.takeIf { it.isNotBlank() }, context,
            "series:$current", profileKey, item, selectorFocus, showSelector, playFocused, favoriteIds, repository,
            seasonEpisodes, name, seriesId, episodeFocused, progress,
        )
        LazyColumn(Modifier.fillMaxSize(), state = listState, content = content)
        if (showSelector.value) {
            EpisodeSelector(seasonEpisodes, name, selectedEpisode.value) { episode ->
                selectedEpisode.value = episode?.id ?: selectedEpisode.value
                showSelector.value = false
                scope.launch { runCatching { selectorFocus.requestFocus() } }
            }
        }
    }
}

/** The hero's episode selector over the page: the season's episodes, the picked one first in focus; Back closes it. */
@Composable
private fun EpisodeSelector(episodes: List<Episode>, seriesTitle: String, selectedId: String?, onDone: (Episode?) -> Unit) {
    BackHandler { onDone(null) }
    val first = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
        Column(Modifier.width(420.dp).background(Color(0xFF1B2433), RoundedCornerShape(12.dp)).padding(16.dp)) {
            val selectedIndex = episodes.indexOfFirst { it.id == selectedId }.coerceAtLeast(0)
            episodes.forEachIndexed { index, episode ->
                val title = episode.realTitle.ifBlank { EpisodeUtils.cleanEpisodeTitle(episode.title, seriesTitle) }
                DetailButton(
                    "E${episode.episodeNum}" + (if (title.isBlank()) "" else " · $title"),
                    if (index == selectedIndex) Modifier.padding(2.dp).focusRequester(first) else Modifier.padding(2.dp),
                ) { onDone(episode) }
            }
        }
    }
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
}
