package com.ixtato.player.data

import android.os.SystemClock
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Runs the downloads that [DownloadManager] hands it: one at a time per login, resuming a partial
 * file with a byte range. It keeps the items in [store], pauses the downloads of a login while a
 * player uses it ([updateActive], [PausedDownloadResumer]) and queues downloads paused by a network
 * or busy error again after a delay ([PausedSessionCleaner]).
 *
 * [dirProvider] gives the download folder, [headers] the request headers for a URL, [onActive] is
 * told whether any download is queued or running, and [logger] takes log lines.
 */
class DownloadEngine(
    val store: IItemStore,
    private val client: OkHttpClient,
    private val dirProvider: () -> Any?,
    private val scope: CoroutineScope,
    private val headers: (String) -> Any?,
    private val onActive: (Boolean) -> Any?,
    private val logger: (String) -> Any?,
    val config: Config = Config(),
) {
    class Config(
        val resumeDelayMillis: Long = 30_000L,
        val retryDelayMillis: Long = 30_000L,
        val flushIntervalMs: Long = 5_000L,
    )

    /** Guards [items], [queueFlow], [jobs], [pendingResumes], the running downloads and the logins in use. */
    val lock = Any()
    val items = MutableStateFlow<List<DownloadItem>>(emptyList())

    /** The ids of the playlists whose downloads are off. */
    val queueFlow = MutableStateFlow<Set<String>>(emptySet())

    /** Delayed retries of downloads paused by a network or busy error, by item id. */
    val jobs = HashMap<String, Job>()

    /** Delayed resumes of the downloads paused while a player used their login, by login. */
    val pendingResumes = HashMap<String, Job>()

    /** Counts progress steps; [refreshProgress] saves the items a while after each one. */
    val progressUpdates = MutableStateFlow(0L)

    /** Set when the items changed since they were last saved. */
    @Volatile var dirty = false

    @Volatile var isReady = false
        private set

    private val running = HashMap<String, M3uEntry>()
    private var inUse: Set<String> = emptySet()

    fun log(msg: String) {
        logger(msg)
    }

    /** Loads the saved items, starts what is queued and then saves the progress as it comes. */
    suspend fun start() {
        val saved = runCatching { store.loadItems() }.getOrDefault(emptyList())
        val off = runCatching { store.loadDisabledIds() }.getOrDefault(emptySet())
        synchronized(lock) {
            // Downloads that were running or waiting for a retry when the process ended go back to
            // the queue.
            items.value = saved.map {
                if (it.state == "running" || it.state == "paused" && (it.reason == "network" || it.reason == "busy")) {
                    it.copy(state = "queued", reason = null)
                } else it
            } + items.value.filter { added -> saved.none { it.id == added.id } }
            queueFlow.value = off
            isReady = true
        }
        updateActive(synchronized(lock) { inUse })
        startQueued()
        refreshProgress(scope)
    }

    /** Takes the logins in use that were registered before the engine existed. */
    fun restore(tags: Set<String>) {
        synchronized(lock) { inUse = tags }
    }

    fun isLoginInUse(login: String): Boolean =
        synchronized(lock) { login in inUse || OwnerTagRegistry.WILDCARD in inUse }

    /**
     * The logins players use now: their downloads pause for "watching", and a login no player uses
     * any more gets its downloads back after [Config.resumeDelayMillis].
     */
    fun updateActive(tags: Set<String>) {
        synchronized(lock) {
            inUse = tags
            if (!isReady) return
            for (item in items.value) {
                if (item.state != "queued" && item.state != "running" || !isLoginInUse(item.line)) continue
                val session = running[item.id]
                if (session != null) stop(session, "watching") else updateItem(item.id) { it.copy(state = "paused", reason = "watching") }
            }
            val waiting = items.value.filter { it.state == "paused" && it.reason == "watching" }.map { it.line }.toSet()
            for (login in waiting) {
                if (isLoginInUse(login)) {
                    pendingResumes.remove(login)?.cancel()
                } else if (login !in pendingResumes) {
                    pendingResumes[login] = scope.launch { PausedDownloadResumer(this@DownloadEngine, login)() }
                }
            }
        }
        publishState()
    }

    fun add(item: DownloadItem) {
        synchronized(lock) {
            val known = items.value.find { it.id == item.id }
            // A download that is already there or done is kept as it is.
            if (known != null && (known.isActive || known.isDone)) return
            items.value = items.value.filter { it.id != item.id } + item
            dirty = true
        }
        log("queued ${item.kind} ${item.title}")
        notifyChanged()
    }

    fun pause(id: String) {
        synchronized(lock) {
            jobs.remove(id)?.cancel()
            val session = running[id]
            if (session != null) {
                stop(session, "user")
            } else if (items.value.any { it.id == id && (it.state == "queued" || it.state == "paused") }) {
                updateItem(id) { it.copy(state = "paused", reason = "user") }
            }
        }
        publishState()
    }

    fun retry(id: String) {
        synchronized(lock) {
            jobs.remove(id)?.cancel()
            if (id in running) return
            if (items.value.none { it.id == id && (it.state == "paused" || it.state == "failed") }) return
            updateItem(id) { it.copy(state = "queued", reason = null, detail = null) }
        }
        notifyChanged()
    }

    /** Stops the download, deletes its file and drops it from the list. */
    fun cancel(id: String) {
        synchronized(lock) {
            val item = items.value.find { it.id == id } ?: return
            items.value = items.value.filter { it.id != id }
            dirty = true
            jobs.remove(id)?.cancel()
            // A running download deletes its file once it has stopped (applyStatus).
            running[id]?.let { stop(it, "cancel") } ?: File(item.path).delete()
        }
        notifyChanged()
    }

    fun clear() {
        items.value.map { it.id }.forEach(::cancel)
    }

    fun refresh() {
        scope.launch { RepositoryRefresh(this@DownloadEngine)() }
    }

    /** Drops finished downloads whose file is gone and deletes files in the folder that no download owns. */
    suspend fun refreshAll() {
        synchronized(lock) {
            val gone = items.value.filter { it.isDone && !File(it.path).isFile }
            if (gone.isNotEmpty()) {
                items.value = items.value - gone.toSet()
                dirty = true
            }
            val owned = items.value.map { File(it.path).absolutePath }.toSet()
            (dirProvider() as? File)?.listFiles()?.filter { it.isFile && it.absolutePath !in owned }?.forEach { it.delete() }
        }
        publishState()
        persist()
    }

    fun setPlaylistDisabled(pid: String, disabled: Boolean) {
        val keys: Set<String>
        synchronized(lock) {
            keys = if (disabled) queueFlow.value + pid else queueFlow.value - pid
            if (keys == queueFlow.value) return
            queueFlow.value = keys
            for (item in items.value.filter { it.playlistId == pid }) {
                if (disabled && item.isActive) {
                    running[item.id]?.let { stop(it, "off") } ?: updateItem(item.id) { it.copy(state = "failed", reason = "off") }
                } else if (!disabled && item.state == "failed" && item.reason == "off") {
                    updateItem(item.id) { it.copy(state = "queued", reason = null) }
                }
            }
        }
        scope.launch { RemoveKeysLambda(this@DownloadEngine, keys).run(this) }
        notifyChanged()
    }

    /** Replaces the item [id] with [f] of it, under [lock]. */
    fun updateItem(id: String, f: (DownloadItem) -> DownloadItem) {
        synchronized(lock) {
            items.value = items.value.map { if (it.id == id) f(it) else it }
            dirty = true
        }
    }

    /** Tells [onActive] whether a download is queued or running, and schedules a save. */
    fun publishState() {
        onActive(items.value.any { it.state == "queued" || it.state == "running" })
        progressUpdates.value++
    }

    fun notifyChanged() {
        publishState()
        startQueued()
    }

    suspend fun persist() {
        val snapshot = synchronized(lock) {
            dirty = false
            items.value
        }
        runCatching { store.saveItems(snapshot) }
    }

    /** Starts every queued download whose playlist is on and whose login is free. */
    fun startQueued() {
        val started = ArrayList<Pair<DownloadItem, M3uEntry>>()
        synchronized(lock) {
            if (!isReady) return
            for (item in items.value) {
                if (item.state != "queued") continue
                when {
                    item.playlistId in queueFlow.value -> updateItem(item.id) { it.copy(state = "failed", reason = "off") }
                    isLoginInUse(item.line) -> updateItem(item.id) { it.copy(state = "paused", reason = "watching") }
                    running.values.none { it.line == item.line } -> {
                        val session = M3uEntry(item.line)
                        running[item.id] = session
                        updateItem(item.id) { it.copy(state = "running", reason = null, detail = null) }
                        started += item to session
                    }
                }
            }
        }
        if (started.isEmpty()) return
        publishState()
        for ((item, session) in started) {
            log("download ${item.id} starts")
            session.handler = scope.launch(Dispatchers.IO, block = StreamFetchAction(this, item, session))
        }
    }

    private fun stop(session: M3uEntry, reason: String) {
        session.name = reason
        session.source?.cancel()
    }

    /**
     * Downloads [item] into its file, going on from the bytes already there. Returns what became of
     * it: done ([ZeroProgress]), stopped ([TimestampedName]: the stop reason), failed
     * ([TimestampedNamePair]: reason and detail) or a busy server ([TimestampedFlaggedText]); each
     * with the bytes in the file. A thrown error is a network error ([StreamFetchAction]).
     */
    fun checkStatus(item: DownloadItem, session: M3uEntry): TimestampedValue {
        val file = File(item.path)
        file.parentFile?.mkdirs()
        val have = if (file.isFile) file.length() else 0L
        val request = Request.Builder().url(item.url)
        @Suppress("UNCHECKED_CAST")
        (headers(item.url) as? Map<String, String>)?.forEach { (name, value) -> request.header(name, value) }
        if (have > 0) request.header("Range", "bytes=$have-")
        val call = client.newCall(request.build())
        session.source = call
        // A stop that came before the call existed.
        session.name?.let { return TimestampedName(it, have) }
        call.execute().use { response ->
            // The server has nothing after the bytes already there.
            if (response.code == 416 && have > 0) return ZeroProgress(have)
            if (response.code == 429 || response.code == 503) return TimestampedFlaggedText(have, "busy", true)
            if (!response.isSuccessful) return TimestampedNamePair("http", "HTTP ${response.code}", have)
            val body = response.body ?: return TimestampedNamePair("http", "HTTP ${response.code}", have)
            // 206 goes on from the bytes there; 200 starts the file again.
            val append = response.code == 206
            val done = Ref.LongRef().apply { element = if (append) have else 0L }
            val length = body.contentLength()
            val total = if (length >= 0) done.element + length else 0L
            var shown = 0L
            FileOutputStream(file, append).use { out ->
                body.byteStream().use { input ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done.element += n
                        val now = SystemClock.elapsedRealtime()
                        if (now - shown >= 500L) {
                            shown = now
                            updateItem(item.id, TransitionMapper(total, done))
                            progressUpdates.value++
                        }
                    }
                }
            }
            updateItem(item.id, TransitionMapper(total, done))
            return ZeroProgress(done.element)
        }
    }

    /** Applies what became of a download that [startQueued] started, then starts the next ones. */
    fun applyStatus(item: DownloadItem, session: M3uEntry, decision: TimestampedValue) {
        val file = File(item.path)
        val bytes = decision.timestamp.takeIf { it >= 0 } ?: file.length()
        synchronized(lock) {
            if (running[item.id] === session) running.remove(item.id)
            if (session.name == "cancel") {
                file.delete()
            } else when (decision) {
                is ZeroProgress -> {
                    log("download ${item.id} done: $bytes bytes")
                    updateItem(item.id) {
                        it.copy(state = "done", size = maxOf(it.size, bytes), done = bytes, reason = null, detail = null,
                            finishedAt = System.currentTimeMillis())
                    }
                }
                is TimestampedName -> updateItem(item.id, TransitionMapper(decision, bytes, 0))
                is TimestampedNamePair -> {
                    log("download ${item.id} failed: ${decision.value}")
                    updateItem(item.id, TransitionMapper(decision, bytes, 1))
                }
                is TimestampedFlaggedText -> {
                    val busy = decision.text == "busy"
                    updateItem(item.id, PlaybackStateReducer(bytes, if (!busy) 2 else if (decision.enabled) 1 else 0))
                    if (!busy || decision.enabled) {
                        log("download ${item.id} paused (${decision.text}), retried in ${config.retryDelayMillis / 1000}s")
                        jobs.remove(item.id)?.cancel()
                        jobs[item.id] = scope.launch { PausedSessionCleaner(config.retryDelayMillis, this@DownloadEngine, item.id).run() }
                    }
                }
            }
        }
        scope.launch { persist() }
        notifyChanged()
    }
}
