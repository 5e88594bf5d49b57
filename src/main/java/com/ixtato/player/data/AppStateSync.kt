/*
 * Pushes this device's app state to the server and applies the server's reply for one profile.
 * syncAppState reads the sync store and the local repositories and collects every viewer, progress
 * entry, favourite and document changed after the stored mark into a PushBatch. It sends the batch
 * through the client, merges the response back into the repositories, then records run time,
 * revision and hashes. Every entry point (pushState, refreshAppState, syncNow, the polling loop)
 * ends in syncAppState, which holds syncMutex for the whole run. The shared fields are
 * pendingPush, the refresh dedup pair and syncRevision, which the polling loop reads to choose its
 * interval.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.ixtato.player.core.net.AppStateResponse
import com.ixtato.player.core.net.asBooleanOrNull
import com.ixtato.player.core.net.asIntOrNull
import com.ixtato.player.core.net.asLongOrNull
import com.ixtato.player.core.net.asStringOrNull
import com.ixtato.player.core.net.jsonTreeOf
import com.ixtato.player.core.net.netJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

import metrics.Logger

/** Sincronizzazione dello stato dell'app con il server: raccoglie le modifiche locali in un
 *  [PushBatch], le invia e applica la risposta (spettatori, progressi, preferiti, documenti). */
object AppStateSync {
    /**
     * A run that is not forced within this many ms of the stored run time is skipped, e.g. lastRun
     * 100_000 and now 120_000 gives 20_000 < 30_000, so it returns false.
     */
    private const val minSyncIntervalMs = 30_000L
    /**
     * Joins the stored viewer and favourite key lists; empty segments are dropped when splitting,
     * so an absent or empty entry yields an empty set.
     */
    private const val keySeparator = "\u001f"
    /**
     * Calls to refreshAppState within this window of the last started refresh reuse that refresh
     * instead of starting another.
     */
    private const val refreshDedupMs = 5_000L

    /**
     * Doc kind carrying a viewer's favourite key order, written by collectViewerChanges and read
     * by applyState.
     */
    const val favOrderKind = "fav_order"

    /**
     * Only handled on pull here, where its refs are stored in the web history list.
     */
    const val webRecentsKind = "web_recents"

    /**
     * Guards syncAppState and withSyncLock; kotlinx Mutex is not reentrant, so a block passed to
     * withSyncLock must not call syncAppState.
     */
    private val syncMutex = Mutex()
    private val debouncer = SyncDebouncer()

    /**
     * Set by markSyncPending and cleared by syncNow, which turns it into the force flag of the
     * next run.
     */
    @Volatile private var pendingPush = false
    private var pollJob: Job? = null
    /**
     * Start time of the last refresh launched by refreshAppState; reuses inside the window do not
     * move it.
     */
    @Volatile private var lastRefreshMs: Long = 0L
    @Volatile private var refreshJob: Deferred<*>? = null
    /**
     * Bumped when the server revision moved beyond what this device's own push explains; the
     * polling loop uses a change to reset its interval.
     */
    val syncRevision = MutableStateFlow(0L)
    val syncPending: Boolean get() = pendingPush

    /**
     * The next syncNow then runs even inside minSyncIntervalMs and even with an empty batch.
     */
    fun markSyncPending() { pendingPush = true }

    // ── push ──
    suspend fun pushState(client: XtreamCatalogRepository) =
        debouncer.run(client.profile.id, 4_000L, AppSettings2.scope) { syncNow(client) }

    /**
     * Returns the awaited result of syncAppState, null if timeoutMs elapses first, or Unit when
     * nothing is awaited, e.g. a second call 3 s after the first whose refresh already finished
     * gets a null job and returns Unit without syncing.
     */
    suspend fun refreshAppState(client: XtreamCatalogRepository, timeoutMs: Long): Any? {
        val now = System.currentTimeMillis()
        val job: Deferred<*>?
        if (now - lastRefreshMs < refreshDedupMs) {
            // entro la finestra di dedup si riusa il refresh ancora in corso
            job = refreshJob?.takeIf { it.isActive }
        } else {
            lastRefreshMs = now
            // Forced and not skipped when fresh, so neither the interval nor the revision shortcut
            // applies; started in the app scope, so a caller timing out only stops waiting, not
            // the refresh.
            job = AppSettings2.scope.async { syncAppState(client, force = true, skipIfFresh = false) }
            refreshJob = job
        }
        // A timeoutMs of zero or less starts or reuses the refresh without waiting for it.
        if (job != null && timeoutMs > 0L) {
            return withTimeoutOrNull(timeoutMs) { job.await() }
        }
        return Unit
    }

    suspend fun syncNow(client: XtreamCatalogRepository) {
        // The flag is read and cleared before the run, so a markSyncPending arriving during the
        // run forces the following one.
        val force = pendingPush
        pendingPush = false
        // Any exception is discarded, so a failing run does not end the polling loop.
        runCatching { syncAppState(client, force, false) }
    }

    /**
     * Lets other code run under the same lock as syncAppState, so it never interleaves with a
     * sync.
     */
    suspend fun <T> withSyncLock(block: suspend () -> T): T = syncMutex.withLock { block() }

    fun startPolling(scope: CoroutineScope, clients: () -> XtreamCatalogRepository?) {
        // Only one loop runs at a time; a new call replaces the previous loop.
        pollJob?.cancel()
        pollJob = scope.launch {
            val minIntervalMs = 60_000L
            val maxIntervalMs = 300_000L
            var intervalMs = minIntervalMs
            while (isActive) {
                // The loop waits before syncing, so the first poll happens one interval after
                // start.
                delay(intervalMs)
                val revision = syncRevision.value
                clients()?.let { syncNow(it) }
                // Backoff runs 60 s, 120 s, 240 s, then stays at 300 s, and returns to 60 s after
                // a run that bumped syncRevision; when clients() is null no sync runs and the
                // interval keeps doubling.
                intervalMs = if (syncRevision.value != revision) minIntervalMs else minOf(intervalMs * 2, maxIntervalMs)
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * Returns true when the state was exchanged or found unchanged, false when skipped by the
     * interval or when the server call failed.
     */
    suspend fun syncAppState(client: XtreamCatalogRepository, force: Boolean, skipIfFresh: Boolean): Boolean = syncMutex.withLock {
        // Returns before touching the store when the debouncer reports this profile as fresh.
        if (skipIfFresh && debouncer.isFresh(client.profile.id)) return@withLock true
        val context = AppSettings2.context
        val serverKey = client.profile.id
        val now = System.currentTimeMillis()
        // One snapshot of the store serves the whole run, so the revision read later is the one
        // from before this run's edit.
        val prefs = getSyncStore2(context).data.first()
        val lastRun = prefs[runKey(serverKey)] ?: 0L
        if (!force && now - lastRun < minSyncIntervalMs) return@withLock false
        // Items with timestamps strictly after this mark count as changed; with no mark, 0, every
        // positive timestamp is pushed.
        val since = prefs[longPreferencesKey("mark_$serverKey")] ?: 0L
        val viewers = AppSettings2.viewerRepository().observeViewers(serverKey).first()
        val batch = PushBatch()
        collectViewers(serverKey, viewers, prefs, batch)
        for (viewer in viewers) {
            collectViewerChanges(serverKey, viewer.id, since, prefs, batch)
        }
        collectGlobalDocs(serverKey, since, batch)
        // If the meta call fails or the revision differs, the run falls through and posts the
        // (possibly empty) batch, which also pulls the server's newer state.
        if (!force && batch.isEmpty()) {
            // niente da inviare: se la revisione del server non è cambiata basta aggiornare l'ultima esecuzione
            val meta = runCatching { client.fetchAppStateMeta() }.getOrNull()
            if (meta != null && meta.ok) {
                // A missing stored revision compares as -1.
                if (meta.rev == (prefs[revKey(serverKey)] ?: -1L)) {
                    getSyncStore2(context).edit { it[runKey(serverKey)] = now }
                    debouncer.markDone(serverKey)
                    return@withLock true
                }
            }
        }
        // The JSON body is assembled by hand: each value's string form from jsonTreeOf follows its
        // quoted key, giving {"viewers":…,"docs":…,"progress":…,"favourites":…}; favOrders travel
        // only as fav_order docs.
        val body = mapOf(
            "viewers" to jsonTreeOf(batch.viewers),
            "docs" to jsonTreeOf(batch.docs),
            "progress" to jsonTreeOf(batch.progress),
            "favourites" to jsonTreeOf(batch.favourites),
        ).entries.joinToString(",", "{", "}") { "\"${it.key}\":${it.value}" }
        val result = runCatching { client.syncAppState(body) }
        result.exceptionOrNull()?.let { Logger.log("sync", "app state: " + it.message) }
        val response = result.getOrNull()
        // The run time is still stored, so a non-forced retry waits minSyncIntervalMs, while the
        // stored revision stays as it was.
        if (response == null || !response.ok) {
            getSyncStore2(context).edit { it[runKey(serverKey)] = now }
            debouncer.markDone(serverKey)
            return@withLock false
        }
        applyState(serverKey, response, since, now)
        // The orders captured in the batch are saved again after applyState, and each failure is
        // ignored on its own.
        for ((key, order) in batch.favOrders) {
            runCatching { AppSettings2.userLists().saveFavOrder(key, order) }
        }
        // The viewer list is re-read after applyState. The stored keys and hashes then match the
        // replaced state, and the next run does not resend it. The joined key lists are how
        // collectViewers and collectViewerChanges later detect deleted viewers and favourites.
        val syncedViewers = AppSettings2.viewerRepository().observeViewers(serverKey).first()
        getSyncStore2(context).edit { store -> syncPlaylist(serverKey, now, response, syncedViewers, store) }
        debouncer.markDone(serverKey)
        Logger.log("sync", "app state: pushed ${batch.summary()} changed=${response.changed} rev=${response.rev}")
        // Taken from the pre-run snapshot, so it is the revision this device last saw.
        val lastRev = prefs[revKey(serverKey)] ?: -1L
        // la revisione avanza oltre il nostro push: qualcun altro ha scritto
        if (lastRev < 0L || response.rev - lastRev > (if (response.changed > 0) 1 else 0)) {
            syncRevision.value = syncRevision.value + 1L
        }
        true
    }

    /**
     * Resends the full viewer list whenever its serialized hash differs from the stored one,
     * including the first run when none is stored, and adds a deletion entry for every stored key
     * no longer present.
     */
    private fun collectViewers(serverKey: String, viewers: List<Viewer>, prefs: Preferences, batch: PushBatch) {
        val knownKeys = prefs[stringPreferencesKey("vk_$serverKey")].orEmpty()
            .split(keySeparator)
            .filter { it.isNotEmpty() }
            .toSet()
        val currentKeys = viewers.map { it.id }.toSet()
        val lastHash = prefs[stateCacheKey(serverKey, "", "viewers")]
        // The hash is String.hashCode of the JSON text, so any field change or reordering triggers
        // a resend.
        if (lastHash != netJson.encodeToString(ViewerRepository.listSerializer, viewers).hashCode().toString()) {
            for (viewer in viewers) {
                batch.viewers.add(
                    mapOf(
                        "viewer_key" to viewer.id,
                        "name" to viewer.name,
                        "color" to viewer.color,
                        "is_kids" to viewer.isKids,
                    )
                )
            }
        }
        for (key in knownKeys - currentKeys) {
            batch.viewers.add(mapOf("viewer_key" to key, "deleted" to true))
        }
    }

    private suspend fun collectViewerChanges(
        serverKey: String,
        viewerKey: String,
        since: Long,
        prefs: Preferences,
        batch: PushBatch,
    ) {
        // Every per-viewer repository is keyed by this server-and-viewer scoped key.
        val scopedKey = AppSettings2.scopedKey(serverKey, viewerKey)
        val progress = AppSettings2.progressRepository().progressFlow(scopedKey).first()
        for ((itemKey, value) in progress) {
            // Only entries newer than the mark are pushed; older ones rely on the server already
            // holding them.
            if (value.updatedAt > since) {
                batch.progress.add(
                    mapOf(
                        "viewer_key" to viewerKey,
                        "item_key" to itemKey,
                        "position_ms" to value.positionMs,
                        "duration_ms" to value.durationMs,
                        "finished" to value.isFinished,
                        "hidden" to value.hidden,
                    )
                )
            }
        }
        val favourites = AppSettings2.userLists().createFavoriteFlow(scopedKey).first()
        for (ref in favourites) {
            if (ref.at > since) {
                batch.favourites.add(mapOf("viewer_key" to viewerKey, "item_key" to ref.key, "payload" to refToWire(ref)))
            }
        }
        // Keys of the favourites last synced for this viewer; any of them missing locally is
        // pushed as deleted.
        val knownFavs = prefs[stringPreferencesKey("favk_${serverKey}__$viewerKey")].orEmpty()
            .split(keySeparator)
            .filter { it.isNotEmpty() }
            .toSet()
        for (itemKey in knownFavs - favourites.map { it.key }.toSet()) {
            batch.favourites.add(mapOf("viewer_key" to viewerKey, "item_key" to itemKey, "deleted" to true))
        }
        // The order doc carries the current favourite keys in list order and is skipped when the
        // list is empty; the same keys are kept in favOrders under the scoped key.
        if (favourites.isNotEmpty() && AppSettings2.userLists().favOrderUpdatedAt(scopedKey) > since) {
            val keys = favourites.map { it.key }
            batch.docs.add(mapOf("viewer_key" to viewerKey, "kind" to favOrderKind, "payload" to mapOf("keys" to keys)))
            batch.favOrders[scopedKey] = keys
        }
        val rows = AppSettings2.homeStore().observeHome(scopedKey).first()
        // No home doc when the store holds null; an empty list is hashed and can be sent.
        if (rows != null) {
            val lastHash = prefs[stateCacheKey(serverKey, viewerKey, "home")]
            val hash = netJson.encodeToString(ListSerializer(HomeRow.serializer()), rows).hashCode().toString()
            if (lastHash != hash) {
                batch.docs.add(
                    mapOf(
                        "viewer_key" to viewerKey,
                        "kind" to "home",
                        "payload" to rows.map { r ->
                            mapOf("id" to r.id, "title" to r.title, "kind" to r.kind, "cat_id" to r.catId)
                        },
                    )
                )
            }
        }
        val recents = AppSettings2.userLists().createRecentFlow(scopedKey).first()
        // An empty list is sent only when recents were synced before, so a local clear is pushed.
        if (recents.isNotEmpty() || prefs[stateCacheKey(serverKey, viewerKey, "recents")] != null) {
            val lastHash = prefs[stateCacheKey(serverKey, viewerKey, "recents")]
            // Same hashing scheme as the viewer list, over the recents serialized with the
            // repository's default serializer.
            val hash = netJson.encodeToString(UserListRepository.defaultSerializer, recents).hashCode().toString()
            if (lastHash != hash) {
                batch.docs.add(
                    mapOf("viewer_key" to viewerKey, "kind" to "recents", "payload" to recents.map { refToWire(it) })
                )
            }
        }
    }

    /**
     * Global docs use an empty viewer key; the parental doc carries only the PIN hash and salt.
     */
    private suspend fun collectGlobalDocs(serverKey: String, since: Long, batch: PushBatch) {
        var parental = AppSettings2.settings().readSettings()
        // PIN ancora in chiaro senza hash: prima lo si converte, poi si rilegge lo stato
        if (parental.parentalPin.isNotBlank() && parental.pinHash.isBlank()) {
            AppSettings2.settings().migrateLegacyPin()
            parental = AppSettings2.settings().readSettings()
        }
        if (parental.pinAt > since) {
            batch.docs.add(
                mapOf(
                    "viewer_key" to "",
                    "kind" to "parental",
                    "payload" to mapOf("hash" to parental.pinHash, "salt" to parental.pinSalt),
                )
            )
        }
        // Group overrides are pushed only when their timestamp is after the mark; the early return
        // makes groups the last step.
        if (AppSettings2.groupRepository().getGroupsTimestamp(serverKey) <= since) return
        val docs = batch.docs
        val g = AppSettings2.groupRepository().observeGroups(serverKey).first()
        docs.add(
            mapOf(
                "viewer_key" to "",
                "kind" to "groups",
                "payload" to mapOf(
                    "hidden" to g.hidden.toList(),
                    "renames" to g.renames,
                    "order" to g.order,
                    "hidden_channels" to g.hiddenChannels.toList(),
                    "restricted_channels" to g.restrictedChannels.toList(),
                    "restricted_cats" to g.restrictedCats.toList(),
                ),
            )
        )
    }

    /**
     * Store keys per server, e.g. stateCacheKey("s1", "", "viewers") gives "h_s1____viewers"
     * because the empty viewer key sits between the two double underscores.
     */
    internal fun runKey(serverKey: String) = longPreferencesKey("run_$serverKey")

    internal fun revKey(serverKey: String) = longPreferencesKey("rev_$serverKey")

    internal fun stateCacheKey(serverKey: String, viewerKey: String, kind: String) =
        stringPreferencesKey("h_${serverKey}__${viewerKey}__$kind")

    // ── pull ──
    suspend fun applyState(serverKey: String, response: AppStateResponse, since: Long, now: Long) {
        // Deleted viewers are never saved, and the stored viewer list is left untouched when the
        // reply has no live viewer; a color of 0 takes the default viewer's color.
        val liveViewers = response.viewers.filter { !it.deleted }
        if (liveViewers.isNotEmpty()) {
            AppSettings2.viewerRepository().saveViewers(
                serverKey,
                liveViewers.map { viewer ->
                    val color = if (viewer.color != 0L) viewer.color else ViewerRepository.defaultViewer.color
                    Viewer(color = color, id = viewer.viewer_key, name = viewer.name, isKids = viewer.is_kids)
                },
            )
        }
        // Every viewer key the reply mentions, including the empty key of global docs, so parental
        // and groups docs are handled in the same loop.
        val touchedViewers = (
            liveViewers.map { it.viewer_key } +
                response.progress.map { it.viewer_key } +
                response.favourites.map { it.viewer_key } +
                response.docs.map { it.viewer_key }
            ).distinct()
        for (viewerKey in touchedViewers) {
            val scopedKey = AppSettings2.scopedKey(serverKey, viewerKey)

            val progressRows = response.progress.filter { it.viewer_key == viewerKey }
            if (progressRows.isNotEmpty()) {
                val merged = HashMap<String, Progress>()
                for (row in progressRows) {
                    // i timestamp remoti restano sotto "now" così non vengono ripushati
                    val updatedAt = minOf(row.updated_at * 1000L, now - 1L)
                    var progress = Progress(row.position_ms, row.duration_ms, updatedAt, row.hidden)
                    // A finished row whose position does not yet count as finished is moved to its
                    // duration; a zero duration leaves it as sent.
                    if (row.finished && !progress.isFinished && row.duration_ms > 0L) {
                        progress = Progress(row.duration_ms, row.duration_ms, updatedAt, row.hidden)
                    }
                    merged[row.item_key] = progress
                }
                for ((itemKey, local) in AppSettings2.progressRepository().progressFlow(scopedKey).first()) {
                    // Local entries changed after the mark override the remote row for the same
                    // item.
                    if (local.updatedAt > since) merged[itemKey] = local
                }
                AppSettings2.progressRepository().saveProgressMap(scopedKey, merged)
            }

            // Rows without a payload, or whose payload wireToRef rejects, are dropped; timestamps
            // are capped at now - 1 like progress.
            val remoteFavs = response.favourites
                .filter { it.viewer_key == viewerKey && !it.deleted }
                .mapNotNull { row ->
                    row.payload?.let(::wireToRef)?.let { ref -> if (ref.at > now - 1L) ref.copy(at = now - 1L) else ref }
                }
            val deletedFavs = response.favourites
                .filter { it.viewer_key == viewerKey && it.deleted }
                .map { it.item_key }
                .toSet()
            // The last fav_order doc for the viewer wins; blank or non-string keys are dropped,
            // and a payload without a keys array gives null.
            val orderDoc = response.docs.lastOrNull { it.viewer_key == viewerKey && it.kind == favOrderKind }
            val remoteOrder = orderDoc?.let { doc ->
                ((doc.payload as? JsonObject)?.get("keys") as? JsonArray)
                    ?.mapNotNull { element -> element.asStringOrNull()?.takeIf { it.isNotBlank() } }
            }
            if (remoteFavs.isNotEmpty() || deletedFavs.isNotEmpty() || remoteOrder != null) {
                val localFavs = AppSettings2.userLists().createFavoriteFlow(scopedKey).first()
                // Local favourites changed after the mark come first, so distinctBy keeps them
                // over a remote entry with the same key; a deletion removes the key either way.
                val favs = (localFavs.filter { it.at > since } + remoteFavs)
                    .distinctBy { it.key }
                    .filter { it.key !in deletedFavs }
                val orderUpdatedAt = AppSettings2.userLists().favOrderUpdatedAt(scopedKey)
                // A local order changed after the mark wins; with no remote order, the current
                // local order is used if one was ever stored, else there is no order.
                val order: List<String>? = when {
                    orderUpdatedAt > since -> localFavs.map { it.key }
                    remoteOrder == null -> if (orderUpdatedAt > 0L) localFavs.map { it.key } else null
                    else -> remoteOrder
                }
                val repository = AppSettings2.userLists()
                val positions = HashMap<String, Int>()
                // The first index of a key counts; e.g. order [b, a] with favourites a, b and c
                // gives unordered [c] and ordered [b, a], so [c, b, a].
                order.orEmpty().forEachIndexed { index, key -> positions.putIfAbsent(key, index) }
                val (ordered, unordered) = favs.partition { positions.containsKey(it.key) }
                // prima i preferiti fuori ordine, poi quelli nell'ordine salvato
                val sorted = unordered.sortedWith(compareByDescending<MediaRef> { it.at }) +
                    ordered.sortedWith(compareBy<MediaRef> { positions[it.key] })
                // Recents are re-read only so that the favourites save keeps them.
                val recents = AppSettings2.userLists().createRecentFlow(scopedKey).first()
                repository.saveUserLists(scopedKey, sorted, recents)
                // The remote order is stored even when the local order decided the sort.
                if (remoteOrder != null) {
                    AppSettings2.userLists().saveFavOrder(scopedKey, remoteOrder)
                }
            }

            for (doc in response.docs.filter { it.viewer_key == viewerKey }) {
                when (doc.kind) {
                    "groups" -> if (AppSettings2.groupRepository().getGroupsTimestamp(serverKey) <= since) {
                        groupsFromWire(doc.payload)?.let { AppSettings2.groupRepository().saveGroups(serverKey, it) }
                    }
                    "home" -> mapArray(doc.payload) { item ->
                        runCatching { netJson.decodeFromJsonElement(HomeRow.serializer(), item) }.getOrNull()
                    }?.let { rows ->
                        AppSettings2.homeStore().saveHome(scopedKey, rows)
                    }
                    webRecentsKind -> mapArray(doc.payload, ::wireToRef)?.let { refs ->
                        AppSettings2.webHistory().saveScopedList(scopedKey, refs)
                    }
                    "recents" -> mapArray(doc.payload, ::wireToRef)?.let { refs ->
                        val repository = AppSettings2.userLists()
                        // Favourites are re-read here, so they include the list saved above for
                        // this viewer.
                        repository.saveUserLists(scopedKey, AppSettings2.userLists().createFavoriteFlow(scopedKey).first(), refs)
                    }
                    "parental" -> (doc.payload as? JsonObject)?.let { obj ->
                        val state = AppSettings2.settings().readSettings()
                        // A missing hash compares as an empty string.
                        val hash = readString(obj, "hash") ?: ""
                        // The remote PIN is applied only when the local PIN was not changed after
                        // the mark and the hash differs.
                        if (state.pinAt <= since && hash != state.pinHash) {
                            AppSettings2.settings().setParentalPin(hash, readString(obj, "salt") ?: "", since)
                        }
                    }
                }
            }
        }
    }

    private fun groupsFromWire(payload: JsonElement?): GroupOverride? {
        // Returns null when the payload is not an object or has none of the six fields; missing
        // lists become empty and non-string renames are dropped.
        val obj = payload as? JsonObject ?: return null
        val keys = listOf("hidden", "renames", "order", "hidden_channels", "restricted_channels", "restricted_cats")
        if (keys.none { obj.containsKey(it) }) return null
        val renames = (obj["renames"] as? JsonObject)?.entries
            ?.mapNotNull { (key, value) -> value.asStringOrNull()?.let { key to it } }
            ?.toMap()
            ?: emptyMap()
        return GroupOverride(
            readStringList(obj, "hidden").toSet(),
            renames,
            readStringList(obj, "order"),
            readStringList(obj, "hidden_channels").toSet(),
            readStringList(obj, "restricted_channels").toSet(),
            readStringList(obj, "restricted_cats").toSet(),
        )
    }

    fun readString(obj: JsonObject, key: String): String? =
        obj[key]?.takeIf { it != JsonNull }?.asStringOrNull()

    private fun readLong(obj: JsonObject, key: String, default: Long): Long =
        obj[key]?.takeIf { it != JsonNull }?.asLongOrNull() ?: default

    private fun readBoolean(obj: JsonObject, key: String): Boolean =
        obj[key]?.takeIf { it != JsonNull }?.asBooleanOrNull() ?: false

    private fun readStringList(obj: JsonObject, key: String): List<String> =
        (obj[key] as? JsonArray)?.mapNotNull { it.asStringOrNull() } ?: emptyList()

    /** Mappa un array JSON; null se non è un array o se nessun elemento non vuoto è convertibile. */
    private fun <T : Any> mapArray(value: JsonElement?, transform: (JsonElement) -> T?): List<T>? {
        // E.g. [] gives an empty list, [bad] gives null, [a, bad] gives [a], so a broken array
        // never clears stored data.
        val arr = value as? JsonArray ?: return null
        val out = arr.mapNotNull(transform)
        return out.takeIf { it.isNotEmpty() || arr.isEmpty() }
    }

    /** [MediaRef] → oggetto wire (lista `recents`, preferiti e kind `web_recents`). */
    fun refToWire(r: MediaRef): Map<String, Any?> = mapOf(
        "key" to r.key, "title" to r.title, "icon" to r.icon,
        "url" to r.url, "type" to r.type, "at" to r.at,
        "quality" to r.quality, "fps" to r.fps,
        "catchup" to r.catchup, "catchup_days" to r.catchupDays, "is_adult" to r.isAdult,
        "src" to r.src, "num" to r.num, "series_id" to r.seriesId,
        "still" to r.still, "season" to r.season, "episode_num" to r.episode,
    )

    /** Oggetto wire → [MediaRef]; null se mancano chiave, titolo o tipo. */
    internal fun wireToRef(element: JsonElement): MediaRef? {
        val obj = element as? JsonObject ?: return null
        // A blank key or title rejects the whole entry.
        val key = readString(obj, "key")?.takeIf { it.isNotBlank() } ?: return null
        val title = readString(obj, "title")?.takeIf { it.isNotBlank() } ?: return null
        // Falls back to the key's prefix before ':', e.g. "vod:12" gives "vod", or the whole key
        // when it has no ':'; ":12" gives a blank type and null.
        val type = readString(obj, "type")?.takeIf { it.isNotBlank() } ?: key.substringBefore(':', key)
        if (type.isBlank()) return null
        val icon = readString(obj, "icon")
        val url = readString(obj, "url") ?: ""
        // A missing timestamp becomes the current time; applyState then caps favourites at now -
        // 1.
        val at = readLong(obj, "at", System.currentTimeMillis())
        val quality = readString(obj, "quality")
        // Only fps stays nullable; the other numeric fields default to 0.
        val fps = obj["fps"]?.takeIf { it != JsonNull }?.asIntOrNull()
        val catchup = readBoolean(obj, "catchup")
        // Long values are narrowed with toInt.
        val catchupDays = readLong(obj, "catchup_days", 0L).toInt()
        val isAdult = readBoolean(obj, "is_adult")
        val src = readString(obj, "src")
        val num = readLong(obj, "num", 0L).toInt()
        val seriesId = readLong(obj, "series_id", 0L)
        val still = readString(obj, "still")
        val season = readLong(obj, "season", 0L).toInt()
        val episode = readLong(obj, "episode_num", 0L).toInt()
        return MediaRef(
            key, title, icon, url, type, at, quality, fps, catchup, catchupDays,
            isAdult, src, num, seriesId, still, season, episode,
        )
    }
}
