/*
 * Provides one process-wide front for downloads and forwards each action to a DownloadEngine that
 * exists only after initialize runs. Until then the flows fall back to fixed empty flows, control
 * calls do nothing and enqueue returns early. enqueue turns a playlist id and item key into an id,
 * a target file in downloadDir and a queued DownloadItem. findDownloadedFile and resolveUrl map a
 * stream URL back to a finished, non-empty local file.
 */
package com.ixtato.player.data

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
import okhttp3.OkHttpClient

object DownloadManager {
    @Volatile private var engine: DownloadEngine? = null

    private val emptyDownloads = MutableStateFlow<List<DownloadItem>>(emptyList())
    private val emptyQueue = MutableStateFlow<Set<String>>(emptySet())

    val isReady: Boolean get() = engine?.isReady == true
    /**
     * Read on each access, so a caller that keeps the value taken before initialize stays on the
     * empty flow.
     */
    val downloadsFlow: StateFlow<List<DownloadItem>> get() = engine?.items ?: emptyDownloads

    @Volatile private var fileUriMapper: (File) -> Any? = LabelFunction(5)
    val downloadDir: File get() = dirProvider.invoke()
    /**
     * True for a null id or for an id not in the current queue set.
     */
    fun isAvailable(id: String?) = id == null || id !in queueFlow.value
    fun clearQueue() {
        engine?.clear()
    }
    /**
     * For example, pid p1 and key vod:42 give p1|vod:42.
     */
    fun buildKey(pid: String, key: String) = "$pid|$key"

    fun initialize(
        localItemStore: LocalItemStore,
        provider: () -> Any?,
        scope: CoroutineScope,
        callbackHandler: (Boolean) -> Any?,
    ) {
        val fileUri = fileUriMapper
        // The user agent set in the settings.
        val fallbackProvider = { AppSettings2.userAgent }
        // A second call returns here and leaves the first engine, directory provider and client in
        // place.
        if (engine != null) return
        dirProvider = { provider() as File }
        // The current file URI mapper is stored back unchanged.
        fileUriMapper = fileUri
        // The client waits up to 20 seconds to connect and 45 seconds per read, follows redirects
        // including between http and https, and retries on connection failure.
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(20L, unit)
        builder.readTimeout(45L, unit)
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        builder.retryOnConnectionFailure(true)
        val created = DownloadEngine(
            localItemStore, builder.build(), provider, scope, DataLambda(fallbackProvider, 0), callbackHandler, LabelFunction(6)
        )
        engine = created
        // The listener feeds the engine's active set. A non-empty current value is restored before
        // start() is launched.
        OwnerTagRegistry.setListener(created::updateActive)
        OwnerTagRegistry.flow.value.takeUnless { it.isEmpty() }?.let { created.restore(it) }
        scope.launch {
            created.start()
        }
    }

    fun findDownloadedFile(url: String): File? {
        val downloads = engine?.items?.value ?: return null
        if (downloads.isEmpty() || downloads.none { it.isDone }) return null
        // A local file URL is looked up in no download; isDownloaded reports it as downloaded.
        if (StreamUrlUtils.isLocalSource(url)) return null
        val ref = StreamUrlUtils.parseItemRef(url)
        val key = StreamUrlUtils.buildCredentialKey(url)
        // When the URL yields both an item ref and a credential key, a finished download matches
        // on line, urlKind and streamId, so another URL string for the same stream still matches;
        // otherwise only an identical URL matches.
        val item = downloads.firstOrNull { dl ->
            dl.isDone && if (ref != null && key != null) {
                dl.line == key && dl.urlKind == ref.first && dl.streamId == ref.second
            } else dl.url == url
        } ?: return null
        val f = File(item.path)
        // A missing path, a non-regular file or a zero-length file counts as not downloaded.
        return if (f.isFile && f.length() > 0) f else null
    }

    fun isDownloaded(url: String?) = StreamUrlUtils.isLocalSource(url) || url != null && findDownloadedFile(url) != null


    /**
     * With no matching file, or a null mapper result, the original URL is returned.
     */
    fun resolveUrl(url: String) = findDownloadedFile(url)
        ?.let(fileUriMapper::invoke) as String?
        ?: url

    fun refresh() {
        engine?.refresh()
    }

    @JvmStatic
    fun pauseDownload(id: String) {
        engine?.pause(id)
    }

    @JvmStatic
    fun cancelDownload(id: String) {
        engine?.cancel(id)
    }

    @JvmStatic
    fun retryDownload(id: String) {
        engine?.retry(id)
    }

    /** Pauses every queued or running download (the notification's pause action). */
    fun pauseAll() {
        // Only queued or running items are paused; the other states are left alone.
        downloadsFlow.value.filter { it.state == "queued" || it.state == "running" }.forEach { pauseDownload(it.id) }
    }

    fun setPlaylistEnabled(pid: String, enabled: Boolean) {
        engine?.setPlaylistDisabled(pid, !enabled)
    }

    fun enqueue(
        pid: String, key: String, kind: String, title: String, url: String, src: String?, fileName: String,
        poster: String?, still: String?, seriesName: String, seriesId: Long,
        season: Int, episode: Int, episodeTitle: String?
    ) {
        val manager = engine ?: return
        if (url.isBlank()) return
        val ref = StreamUrlUtils.parseItemRef(url)
        val id = buildKey(pid, key)
        // Keeps at most five lower-cased letters and digits of fileName, or mp4 when none remain;
        // MKV gives mkv.
        val ext = fileName.lowercase().filter { it.isLetterOrDigit() }.take(5).ifBlank { "mp4" }
        // Every character other than letters, digits, _ and - becomes _, so p1|vod:42 with mkv is
        // stored as p1_vod_42.mkv.
        val f = File(downloadDir, Pattern.compile("[^A-Za-z0-9_-]").matcher(id).replaceAll("_") + ".$ext")
        // streamId falls back to the text after the first ':' in key, or the whole key without
        // one; line falls back to host|? and then to ?.
        manager.add(
            DownloadItem(
                id = id, kind = kind, key = key, title = title, seriesName = seriesName, seriesId = seriesId,
                season = season, episode = episode, episodeTitle = episodeTitle, poster = poster, still = still,
                playlistId = pid, src = src, streamId = ref?.second ?: key.substringAfter(':'), urlKind = ref?.first ?: "",
                url = url, line = StreamUrlUtils.buildCredentialKey(url) ?: (runCatching { URI(url).host }.getOrNull()?.let { "$it|?" } ?: "?"),
                path = f.absolutePath, 0L, 0L, "queued", null, null, addedAt = System.currentTimeMillis(), 0L
            )
        )
    }

    /**
     * Chosen at access time, like downloadsFlow.
     */
    private val queueFlow: StateFlow<Set<String>> get() = engine?.queueFlow ?: emptyQueue

    /**
     * Emits whether pid is in the queue set, and only when that answer changes.
     */
    fun observeQueue(pid: String): Flow<Boolean> = queueFlow.map { pid in it }.distinctUntilChanged()

    /**
     * Until initialize replaces it, files go under player-downloads in the JVM temp directory.
     */
    @Volatile private var dirProvider: () -> File = { File(System.getProperty("java.io.tmpdir"), "player-downloads") }

    fun enqueueEpisode(client: XtreamCatalogRepository, ref: MediaRef, seriesName: String, episodeTitle: String?) {
        val path = ref.url.substringBefore('?')
        // Takes the text after the last '.' of the last path segment without the query:
        // .../12.mkv?t=1 gives mkv, and a segment with no dot gives mp4.
        val ext = path.substringAfterLast('/').substringAfterLast('.', "mp4")
        enqueue(
            client.profile.id, ref.key, "episode", ref.title, ref.url, ref.src, ext,
            ref.icon, ref.still, seriesName, ref.seriesId, ref.season, ref.episode, episodeTitle
        )
    }

    /** Hands the set of downloads that are to run now to the engine. */
    fun updateActive(active: Set<String>) {
        engine?.updateActive(active)
    }
}
