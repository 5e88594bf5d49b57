package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import metrics.Logger
import java.util.concurrent.CancellationException

/** Runs one sports-now fetch for [cacheKey], caches the result (or keeps the previous events on
 *  failure) and always drops the in-flight marker for the key. */
class SportsNowLoader(private val block: suspend () -> List<Any?>, private val cacheKey: String) {

    suspend fun run(scope: CoroutineScope): List<Any?>? {
        try {
            // Cancellation is rethrown so the coroutine still stops; it never falls into the
            // failure branch.
            val events = block()
            val previous = ListCache.entries.get(cacheKey)
            ListCache.entries.put(cacheKey, EventBatch(System.currentTimeMillis(), events, true))
            // Bump the counter only when the events changed, so observers skip no-op refreshes.
            if (previous == null || previous.events != events) {
                ListCache.events.value = ListCache.events.value + 1
            }
            return events
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            runCatching { Logger.log("sports", "sports-now FAILED ${e.javaClass.simpleName}: ${e.message}") }
            val prev = ListCache.entries[cacheKey]
            // Failure keeps the old events (or empty), flags the batch false and leaves the
            // counter alone.
            ListCache.entries[cacheKey] = EventBatch(System.currentTimeMillis(), prev?.events ?: emptyList(), false)
            return null
        } finally {
            // Runs on success, failure and cancel, so the key can be loaded again.
            ListCache.inflight.remove(cacheKey)
        }
    }
}
