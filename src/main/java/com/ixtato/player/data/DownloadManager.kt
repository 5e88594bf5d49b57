package com.ixtato.player.data

import app.navigation.AppProvider
import app.navigation.CallbackHandler
import app.navigation.ProviderLambda
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Until initialize sets the engine, every call is a no-op or returns an empty, null or false
 * result.
 */
object DownloadManager {
    @Volatile private var engine: DownloadEngine? = null

    private val emptyDownloads = MutableStateFlow<List<DownloadItem>>(emptyList())
    private val emptyQueue = MutableStateFlow<Set<String>>(emptySet())

    val isReady: Boolean get() = engine?.isReady == true
    /**
     * A caller that reads this before initialize keeps the empty flow and does not switch to the
     * engine's flow.
     */
    val downloadsFlow: StateFlow<List<DownloadItem>> get() = engine?.downloadsFlow ?: emptyDownloads

    @Volatile private var fileUriMapper: (File) -> String? = LabelFunction(5)
    val downloadDir: File get() = dirProvider.invoke()
    /**
     * A null id counts as available. Otherwise an id is available only while it is absent from the
     * queue.
     */
    fun isAvailable(id: String?) = id == null || id !in queueFlow.value
    fun clearQueue() {
        engine?.clear()
    }
    /**
     * For example, ("p1", "vod:42") gives "p1|vod:42".
     */
    fun buildKey(pid: String, key: String) = "$pid|$key"

    fun initialize(
        localItemStore: LocalItemStore,
        provider: AppProvider,
        scope: CoroutineScope,
        callbackHandler: CallbackHandler,
    ) {
        val fileUri = fileUriMapper
        val fallbackProvider = ProviderLambda(23)
        // Later calls return here, so only the first call's provider, scope and store are used.
        if (engine != null) return
        dirProvider = provider
        // The current file URI mapper is stored back unchanged.
        fileUriMapper = fileUri
        val builder = e5.z_2()
        val unit = TimeUnit.SECONDS
        builder.a(20L, unit)
        builder.b(45L, unit)
        builder.h = true
        builder.i = true
        builder.f = true
        val created = DownloadEngine(
            localItemStore, e5.A_2(builder), provider, scope, DataLambda(fallbackProvider, 0), callbackHandler, LabelFunction(6)
        )
        engine = created
        OwnerTagRegistry.setListener(CallbackHandler(19, created))
        // Saved owner tags are handed to the engine only when there are any.
        OwnerTagRegistry.flow.value.takeUnless { it.isEmpty() }?.let { created.restore(it) }
        // start runs in the given scope, so initialize returns before the engine has started.
        scope.launch {
            created.start()
        }
    }

    fun findDownloadedFile(url: String): File? {
        val downloads = engine?.downloadsFlow?.value ?: return null
        // Cheap exits before any URL parsing.
        if (downloads.isEmpty() || downloads.none { it.isDone }) return null
        // Stream URLs never resolve to a local file, even though isDownloaded reports them as
        // downloaded.
        if (StreamUrlParser.isStreamUrl(url)) return null
        val ref = StreamUrlParser.parseItemRef(url)
        val key = StreamUrlParser.buildCredentialKey(url)
        val item = downloads.firstOrNull { dl ->
            dl.isDone && if (ref != null && key != null) {
                dl.credentialKey == key && dl.urlKind == ref.first && dl.streamId == ref.second
            } else dl.url == url
        } ?: return null
        val f = File(item.path)
        // A missing or zero-length file counts as not downloaded.
        return if (f.isFile && f.length() > 0) f else null
    }

    fun isDownloaded(url: String?) = StreamUrlParser.isStreamUrl(url) || url != null && findDownloadedFile(url) != null


    /**
     * Falls back to the original URL when no file is found or the mapper returns null.
     */
    fun resolveUrl(url: String) = findDownloadedFile(url)
        ?.let(fileUriMapper::invoke)
        .let { it ?: url }

    fun refresh() {
        engine?.refresh()
    }

    fun pauseDownload(id: String) {
        engine?.pause(id)
    }

    fun cancelDownload(id: String) {
        engine?.cancel(id)
    }

    fun retryDownload(id: String) {
        engine?.retry(id)
    }

    fun setPlaylistEnabled(pid: String, enabled: Boolean) {
        engine?.setPlaylistDisabled(pid, !enabled)
    }

    fun enqueue(
        pid: String, key: String, kind: String, title: String, url: String, src: String, fileName: String,
        poster: String, still: String, seriesName: String, seriesId: Long,
        season: Int, episode: Int, episodeTitle: String
    ) {
        val manager = engine ?: return
        if (url.isBlank()) return
        val ref = StreamUrlParser.parseItemRef(url)
        val id = buildKey(pid, key)
        // For example, "mkv" stays "mkv", "m3u8" stays "m3u8", and an empty or all-symbol name
        // becomes "mp4".
        val ext = fileName.lowercase().filter { it.isLetterOrDigit() }.take(5).ifBlank { "mp4" }
        // For example, the id "p1|vod:42" gives the file name "p1_vod_42.mp4".
        val f = File(downloadDir, Pattern.compile("[^A-Za-z0-9_-]").matcher(id).replaceAll("_") + ".$ext")
        manager.add(
            DownloadItem(
                id = id, kind = kind, key = key, title = title, seriesName = seriesName, seriesId = seriesId,
                season = season, episode = episode, episodeTitle = episodeTitle, poster = poster, still = still,
                pid = pid, src = src, streamId = ref?.second ?: key.substringAfter(':'), urlKind = ref?.first ?: "",
                url = url, credentialKey = StreamUrlParser.buildCredentialKey(url) ?: (runCatching { URI(url).host }.getOrNull()?.let { "$it|?" } ?: "?"),
                path = f.absolutePath, 0L, 0L, "queued", null, null, createdAt = System.currentTimeMillis(), 0L
            )
        )
    }

    private val queueFlow: StateFlow<Set<String>> get() = engine?.queueFlow ?: emptyQueue

    fun observeQueue(pid: String): Flow<Boolean> = queueFlow.map { pid in it }.distinctUntilChanged()

    @Volatile private var dirProvider: () -> File = ProviderLambda(22)

    fun enqueueEpisode(client: XtreamCatalogRepository, ref: MediaRef, seriesName: String, episodeTitle: String) {
        val path = ref.url.substringBefore('?')
        val ext = path.substringAfterLast('/').substringAfterLast('.', "mp4")
        enqueue(
            client.profile.id, ref.key, "episode", ref.title, ref.url, ref.src, ext,
            ref.icon, ref.still, seriesName, ref.seriesId, ref.season, ref.episode, episodeTitle
        )
    }
}
