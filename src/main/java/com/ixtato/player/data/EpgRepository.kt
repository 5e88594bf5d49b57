/*
 * Supplies programme guides for streams. loadEpg fetches a short guide from the catalog client,
 * normalizes it and caches it per stream under a mutex. refreshTitles periodically reloads a
 * stream-id-to-string map from the local database, and that map decides each cache entry's
 * lifetime. getNowAndNext picks the programme airing now and the one after it from loadEpg.
 * fetchAndMerge keeps stored programmes while one is airing and otherwise fetches, persists and
 * merges. evictStreams drops entries and forces a title reload.
 */
package com.ixtato.player.data

import android.util.Base64
import com.ixtato.player.core.net.EpgListing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class EpgRepository(private val client: XtreamCatalogRepository) {

    /**
     * Wall-clock time of the last title refresh attempt; 0 makes the next refreshTitles query
     * again.
     */
    @Volatile
    private var lastRefreshMs = 0L

    @Volatile
    private var titlesById: Map<Long, String> = emptyMap()

    /**
     * Normalized schedules per stream with their fetch time; every access is inside
     * mutex.withLock.
     */
    private val entryCache =
        HashMap<Long, TimestampedList>()

    private val cacheDurationMs = 10 * 60 * 1000L
    private val mutex = Mutex()

    private var pendingJob: Pair<*, *>? = null

    suspend fun getNowAndNext(
        streamId: Long
    ): NowNext {

        val programmes = loadEpg(
            streamId,
            DEFAULT_HOURS
        )

        val now =
            AppSettings2.currentTimeMs()

        val current =
            programmes.firstOrNull {
                it.startMs <= now &&
                        now < it.stopMs
            }

        // With a programme airing, next is the first one starting at or after its stop. Otherwise
        // it is the first starting after now, e.g. at 10:05 with nothing airing, a 10:30 start is
        // next.
        val next = if (current != null) {

            programmes.firstOrNull {
                it.startMs >= current.stopMs
            }

        } else {

            programmes.firstOrNull {
                it.startMs > now
            }
        }

        return NowNext(
            current,
            next
        )
    }

    suspend fun loadEpg(
        streamId: Long,
        hours: Int
    ): List<Programme> {

        val titles =
            refreshTitles()

        // Streams with a locally stored current title expire sooner
        val ttl = if (
            streamId in titles
        ) ENTRY_TTL_MS
        else cacheDurationMs

        // The lock is released during the network fetch, so concurrent callers can both miss and
        // both fetch; the later write replaces the earlier.
        mutex.withLock {

            val cached =
                entryCache[streamId]

            // e.g. an entry for a stream present in titles, fetched 70 s ago, is stale at the 60 s
            // TTL, while other streams keep entries for 10 minutes.
            if (
                cached != null &&
                System.currentTimeMillis() - cached.at < ttl
            ) {

                return cached.list
            }
        }

        // Any fetch failure yields an empty list, which is still cached, so it is not retried
        // until the TTL passes.
        val remote =
            runCatching {

                client.fetchShortEpg(
                    streamId,
                    hours
                )
                    .map { it.toEntry() }

            }.getOrDefault(
                emptyList()
            )

        val normalized =
            remote
                .let(
                    EpgHelpers::normalizeSchedule
                )

        mutex.withLock {

            entryCache[streamId] =
                TimestampedList(
                    System.currentTimeMillis(),
                    normalized
                )
        }

        return normalized
    }

    suspend fun refreshTitles():
            Map<Long, String> {

        val now =
            System.currentTimeMillis()

        // Within five minutes of the last attempt, the previous map is returned without touching
        // the database.
        if (
            now - lastRefreshMs <
            REFRESH_INTERVAL_MS
        ) {

            return titlesById
        }

        // Stamped before the query, so a failed query also waits the full interval and leaves the
        // old map in place.
        lastRefreshMs = now

        runCatching {

            val dao =
                AppSettings2.catalogDao()

            val playlistId =
                client.profile.id

            val result =
                withContext(
                    Dispatchers.IO
                ) {

                    ChannelCategoryQuery2(
                        dao,
                        playlistId
                    ).run()
                }

            titlesById = result
        }

        return titlesById
    }

    suspend fun evictStreams(
        streamIds: LinkedHashSet<Long>
    ) {

        if (streamIds.isEmpty()) return

        mutex.withLock {

            streamIds.forEach {

                entryCache.remove(it)
            }

            pendingJob = null
        }

        // Forces the next refreshTitles() to query the database again
        lastRefreshMs = 0L
    }

    suspend fun fetchAndMerge(
        playlistId: String,
        streamId: Long,
        stored: List<Programme>,
        hours: Int
    ): List<Programme> {

        val now =
            AppSettings2.currentTimeMs()

        val hasCurrent =
            stored.any {
                now < it.stopMs &&
                        it.startMs <= now
            }

        // A stored programme covering now means the stored list is used as is, with no network
        // call.
        if (
            hasCurrent
        ) {

            return EpgHelpers
                .normalizeSchedule(
                    stored
                )
        }

        // This may return a cached list; failures and empty results fall back to the stored
        // programmes.
        val fetched =
            runCatching {

                loadEpg(
                    streamId,
                    hours
                )

            }.getOrDefault(
                emptyList()
            )

        if (fetched.isEmpty()) {

            return EpgHelpers
                .normalizeSchedule(
                    stored
                )
        }

        // Persisting is best effort: a failed insert is ignored and the merged list is still
        // returned.
        runCatching {

            val dao =
                AppSettings2.catalogDao()

            withContext(
                Dispatchers.IO
            ) {

                EpgInsertJob(
                    dao,
                    playlistId,
                    mapOf(
                        streamId to fetched
                    )
                ).run()
            }
        }

        return EpgHelpers
            .mergeEpgItems(
                stored,
                fetched
            )
    }

    /**
     * Catch-up listings bypass the entry cache and become an empty list on failure.
     */
    suspend fun loadListings(
        streamId: Long,
        hours: Int
    ): List<Programme> {

        val items =
            runCatching {

                client.fetchCatchupEpg(
                    streamId,
                    hours
                )
                    .map { it.toEntry() }

            }.getOrDefault(
                emptyList()
            )

        return EpgHelpers
            .normalizeSchedule(
                items
            )
    }

    /**
     * Decodes the Base64 title and description and converts second timestamps to milliseconds plus
     * the EPG offset. For example, "100" gives 100000 plus the offset, while an unparsable
     * timestamp gives the offset alone.
     */
    private fun EpgListing.toEntry():
            Programme {

        val title =
            decodeBase64(title)

        val description =
            decodeBase64(description)

        // Listing timestamps are in seconds
        val start =
            ((startTs.toLongOrNull() ?: 0L) * 1000L) +
                    AppSettings2.epgOffsetMs

        val end =
            ((stopTs.toLongOrNull() ?: 0L) * 1000L) +
                    AppSettings2.epgOffsetMs

        return Programme(
            title = title,
            description = description,
            startMs = start,
            stopMs = end
        )
    }

    companion object {

        const val DEFAULT_HOURS = 8

        private const val ENTRY_TTL_MS =
            60 * 1000L

        private const val REFRESH_INTERVAL_MS =
            5 * 60 * 1000L

        /**
         * Returns the input unchanged when it cannot be decoded as Base64.
         */
        private fun decodeBase64(
            raw: String
        ): String =
            runCatching {

                String(
                    Base64.decode(
                        raw,
                        Base64.DEFAULT
                    ),
                    Charsets.UTF_8
                )

            }.getOrElse {
                raw
            }
    }
}
