package screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.withResumed
import app.player.ui.DelayedCallback
import app.player.ui.SeasonLoader
import app.player.ui.VodDetailContent
import app.player.ui.VodDetailsLoader
import app.player.ui.VodMetaFetcher
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.VodMovieData
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.VersionInfo
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * A film's detail (the `movie/{id}` route): the film from the local catalogue of [repository]'s source with
 * its related films and versions, then its info from the panel ([VodMetaFetcher]), laid out by
 * [VodDetailContent]. A related film opens on the same screen; Back returns through them before
 * [onBack]. Play hands the film's item to [onPlay].
 */
@Composable
fun DetailScreen(
    repository: XtreamCatalogRepository,
    id: Long,
    onBack: () -> Unit,
    onPlay: (Any?) -> Unit,
    profileId: String,
    src: String?,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val stack = remember(id) { mutableStateListOf(id) }
    val current = stack.last()
    val selectedId = remember(current) { mutableStateOf(current) }
    val stream = remember(current) { mutableStateOf<VodStream?>(null) }
    val meta = remember(current) { mutableStateOf<VodInfoMeta?>(null) }
    val movie = remember(current) { mutableStateOf<VodMovieData?>(null) }
    val related = remember(current) { mutableStateOf<List<VodStream>>(emptyList()) }
    val versions = remember(current) { mutableStateOf<List<Any>>(emptyList()) }
    val loading = remember(current) { mutableStateOf(true) }
    val showPicker = remember { mutableStateOf(false) }
    val playFocused = remember { mutableStateOf(false) }
    val playFocus = remember { FocusRequester() }
    val versionsFocus = remember { FocusRequester() }
    val profileKey = AppSettings2.profileKey(profileId)
    val favoriteIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val progressFlow = remember(profileKey) { AppSettings2.progressRepository().progressFlow(profileKey) }
    val progress by progressFlow.collectAsState(initial = emptyMap())

    LaunchedEffect(profileKey) {
        AppSettings2.userLists().watchFavorites(profileKey).collect { favoriteIds.value = it }
    }
    LaunchedEffect(current) {
        // The catalogue rows are the route's source's own (the profile key stays the active profile's).
        VodDetailsLoader(repository.profile.id, current, stream, meta, related).invoke(this)
        SeasonLoader(repository.profile.id, current, versions).invoke(this)
        VodMetaFetcher(repository, loading, current, movie, stream, meta).fetch()
    }
    // Play takes the focus once the route is resumed (its transition over): asked while the films tab still stood,
    // the focus stayed in that screen and went to Back as it left.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(current) { lifecycle.withResumed { }; DelayedCallback(playFocus).invoke(this) }

    val info = meta.value ?: VodInfoMeta()
    val film = stream.value
    val playingId = selectedId.value
    val version = versions.value.firstOrNull { (it as VersionInfo).id == playingId } as VersionInfo?
    val name = info.name?.takeIf { it.isNotBlank() } ?: film?.name ?: movie.value?.name ?: ""
    val poster = info.image?.takeIf { it.isNotBlank() } ?: film?.icon ?: ""
    val extension = version?.ext ?: film?.ext ?: movie.value?.ext ?: "mp4"
    val key = "movie:$playingId"
    val item = MediaRef(key = key, title = name, icon = poster, url = repository.buildMovieUrl(playingId, extension), type = "movie", src = src)
    val started = progress[key]?.takeIf { it.positionMs > 0 && !it.isFinished }
    val content = VodDetailContent(
        info.backdrop ?: "", poster, name, rememberScrollState(), selectedId, showPicker, scope, loading, info,
        ArrayList(related.value), stack, onBack, info.tagline ?: "", version, stream, started, playFocus,
        key, profileKey, onPlay, item, info.youtubeTrailer?.takeIf { it.isNotBlank() }, context,
        profileKey, repository, name, extension, poster, versionsFocus, playFocused, favoriteIds, versions,
    )
    BackHandler(enabled = stack.size > 1) { stack.removeAt(stack.lastIndex) }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFF0F1724))) {
        content(this)
    }
}
