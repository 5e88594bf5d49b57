package com.ixtato.player.data

import com.ixtato.player.core.net.ApiHttpException
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.core.net.SportEvent
import com.ixtato.player.core.net.SportsData
import kotlinx.coroutines.Dispatchers
import metrics.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the sports events per playlist and resolves the channels the
 * events reference.
 *
 * Cache semantics:
 * - younger than `FRESH_MS` → return cached, no network hit (unless forced).
 * - on error (and a stored copy exists) → return stored copy unchanged.
 * - a 404 caches empty data.
 *
 * The channel map is read fresh per call from the local `channels` table.
 */
object SportsRepository {
    /**
     * Snapshots younger than 30 000 ms are served without a network call unless forced.
     */
    const val FRESH_MS = 30_000L
    const val STALE_MS = 60_000L

    /**
     * Keyed by profile id and username. Each playlist keeps its own latest snapshot and the time
     * it was stored.
     */
    private val cacheByPlaylist = ConcurrentHashMap<String, SportsSnapshot>()

    /**
     * The cached snapshot for this playlist, or null if there is none.
     */
    fun cachedFor(client: XtreamCatalogRepository): SportsData? =
        cacheByPlaylist[cacheKey(client)]?.data

    private fun cacheKey(client: XtreamCatalogRepository): String =
        "${client.profile.id}|${client.profile.username}"

    /**
     * Fetch events for the playlist, served from the cache when it is fresh
     * and [force] is false. On errors the existing cached copy (or null) is
     * returned; errors other than HTTP ones are logged.
     *
     * When [XtreamCatalogRepository.isOfflineMode] returns `true`, returns
     * [SportsData.EMPTY] immediately without hitting the network.
     */
    suspend fun fetch(client: XtreamCatalogRepository, force: Boolean): SportsData? {
        // Offline mode neither reads nor updates the cache, so an existing snapshot stays
        // untouched.
        if (client.isOfflineMode()) return SportsData.EMPTY
        val key = cacheKey(client)
        val store = cacheByPlaylist[key]
        // Taken before the request, so a snapshot's age counts from when the fetch started, not
        // when it finished.
        val now = System.currentTimeMillis()
        // Example: a snapshot stored at 1000 is returned up to 30999. From 31000 on, the network
        // is tried again.
        if (!force && store != null && now - store.at < FRESH_MS) return store.data
        return try {
            val raw = withContext(Dispatchers.IO) { fetchSports(client) }
            val extracted = withContext(Dispatchers.Default) { parseSports(raw) }
            cacheByPlaylist[key] = SportsSnapshot(now, extracted)
            extracted
        } catch (c: CancellationException) {
            // Rethrow so cancellation isn't swallowed.
            throw c
        } catch (e: ApiHttpException) {
            // A 404 is stored like a success, so no retry is made for the next 30 000 ms.
            if (e.code() == 404) {
                // Sports endpoint isn't present on this playlist — cache
                // the empty result like a successful load.
                val empty = SportsData.EMPTY
                cacheByPlaylist[key] = SportsSnapshot(now, empty)
                empty
            } else {
                // Other HTTP errors leave the cache and its timestamp alone, so the next call
                // retries. With no snapshot, the result is null.
                store?.data
            }
        } catch (e: Exception) {
            Logger.log("sports", "load FAILED ${e::class.java.simpleName}: ${e.message}")
            store?.data
        }
    }

    /**
     * Returns the first of the event's stream id and channel ids that is
     * present in [channels], or null.
     */
    fun firstAvailableChannel(event: SportEvent, channels: Map<Long, LiveStream>): Long? {
        // The event's stream id is checked before its channel ids, so it wins when both are
        // present.
        for (sid in listOf(event.streamId) + event.channelIds) {
            if (channels[sid] != null) return sid
        }
        return null
    }

    /**
     * Resolve every channel id the events reference to a [LiveStream] from
     * the local catalog DB, dropping channels hidden for the playlist and,
     * when adult content is hidden, adult ones. Does not touch the cache.
     */
    suspend fun collectChannels(
        client: XtreamCatalogRepository,
        events: List<SportEvent>,
    ): Map<Long, LiveStream> {
        val pid = client.profile.id
        val raw = try {
            val ids = events.flatMap { event -> listOf(event.streamId) + event.channelIds }.distinct()
            val db = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) {
                // Non-positive ids are dropped, and at most 500 are bound. Ids past the first 500
                // never resolve.
                val q = ids.filter { it > 0 }.distinct().take(500)
                if (q.isEmpty()) return@withContext emptyMap<Long, LiveStream>()
                val result = HashMap<Long, LiveStream>()
                val placeholders = q.joinToString(",") { "?" }
                val sql = "SELECT stream_id, name, icon, num, quality, fps, tv_archive, archive_days, cat_id, is_adult, url, audio_channels FROM channels WHERE playlist_id=? AND stream_id IN ($placeholders)"
                // The playlist id comes first to match the first placeholder in the SQL.
                val args = arrayOf<String>(pid) + q.map { it.toString() }
                db.dbHelper.readableDatabase.rawQuery(sql, args).use { cursor ->
                    while (cursor.moveToNext()) {
                        val sid = cursor.getLong(0)
                        result[sid] = LiveStream(
                            num = cursor.getInt(3),
                            name = cursor.getString(1) ?: "",
                            streamId = cursor.getLong(0),
                            icon = cursor.getString(2) ?: null,
                            categoryId = cursor.getString(8) ?: "",
                            tvArchive = cursor.getInt(6),
                            tvArchiveDuration = cursor.getInt(7),
                            quality = cursor.getString(4) ?: "",
                            fps = cursor.getDouble(5),
                            isAdult = cursor.getInt(9),
                            url = cursor.getString(10) ?: "",
                            audioChannels = cursor.getInt(11),
                        )
                    }
                }
                result
            }
        } catch (c: CancellationException) {
            // Rethrow so cancellation isn't swallowed.
            throw c
        } catch (e: Exception) {
            Logger.log("sports", "channels FAILED ${e::class.java.simpleName}: ${e.message}")
            emptyMap()
        }
        if (raw.isEmpty()) return raw
        // Drop channels hidden for this playlist, and adult ones when adult
        // content is hidden.
        val hidden = try { PlaylistSettingsStore.getInstance().settings(pid).first().hiddenChannels } catch (c: CancellationException) { throw c } catch (_: Throwable) { emptySet<String>() }
        val out = mutableMapOf<Long, LiveStream>()
        for ((id, c) in raw) {
            // Hidden entries are stored as "live:" followed by the stream id.
            if ("live:${c.streamId}" in hidden) continue
            if (AppSettings2.hideAdult && c.isAdult == 1) continue
            out[id] = c
        }
        return out
    }
}
