package com.ixtato.player.data

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Process-wide list cache + dedupe, shared by every screen that fetches provider lists.
 *
 * [startFetch] dedupes concurrent callers onto one in-flight [Deferred]; [fetchList]
 * returns instantly from a cached result, otherwise joins the fetch.
 */
object ListCache {

    internal val entries = ConcurrentHashMap<String, EventBatch>()
    internal val inflight = ConcurrentHashMap<String, Deferred<List<Any?>>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Fresh TTLs (ms). A successful result stays fresh two minutes; a failed/empty
    // result is refetched sooner instead of caching the failure as "fresh".
    const val FRESH_TTL_MS = 120_000L
    const val STALE_TTL_MS = 30_000L
    const val RETRY_MS = 3_000L

    /** Counts the changes of the cached lists; [eventFlow] is the same flow for observers. */
    val events = MutableStateFlow(0)
    val eventFlow: SharedFlow<Any> get() = events

    /** Start a fetch (deduped: a second call while one is in flight shares the
     *  same Deferred). Returns it so callers can [Deferred.await] the result. */
    fun startFetch(key: String, fetch: SportsNowFetcher): Deferred<List<Any?>> {
        inflight[key]?.let { return it }
        // Started lazily so a Deferred that loses the putIfAbsent race never runs, and fetch is
        // never invoked twice for one key.
        val d = scope.async(start = CoroutineStart.LAZY) {
            try {
                // An empty result is cached with ok = false, so it counts as stale after
                // STALE_TTL_MS rather than FRESH_TTL_MS. A thrown fetch leaves any older entry in
                // place.
                fetch().also { entries[key] = EventBatch(System.currentTimeMillis(), it, cached = it.isNotEmpty()) }
            } finally {
                // Removed in finally so a failed or cancelled fetch leaves no dead Deferred for
                // later callers to join. The entry is written before this removal, so a caller
                // that finds no in-flight fetch sees the new entry.
                inflight.remove(key)
            }
        }
        // Two callers can both miss the check above; only the first put wins, and the loser
        // returns the winner's Deferred.
        val existing = inflight.putIfAbsent(key, d)
        if (existing != null) return existing
        d.start()
        return d
    }

    /** Fetch a list with caching + dedupe. Instant when a result is cached;
     *  otherwise joins an in-flight fetch (waiting up to [timeoutMs]). A stale list
     *  is returned immediately and a background refresh is kicked off (stale-while-
     *  revalidate). [fetch] is only invoked when no fetch is already in flight. */
    suspend fun fetchList(key: String, timeoutMs: Long, fetch: SportsNowFetcher): List<Any?> {
        val cached = entries[key]
        if (cached != null) {
            val age = System.currentTimeMillis() - cached.timestamp
            // A successful list stays fresh two minutes; a failed/empty one is refetched
            // after 30 seconds.
            val fresh = if (cached.cached) FRESH_TTL_MS else STALE_TTL_MS
            // Fresh → serve instantly. Stale → serve instantly AND refresh in background.
            if (age >= fresh) startFetch(key, fetch)
            // A stale list is still returned while the background refresh runs.
            return cached.events
        }
        // Not cached → start (or join) the fetch and wait for it within the budget.
        val deferred = startFetch(key, fetch)
        // On timeout the caller gets an empty list, but the fetch keeps running in the shared
        // scope and its result is cached for the next call.
        val result = withTimeoutOrNull(timeoutMs) { deferred.await() }
        return result ?: emptyList()
    }
}
