package com.ixtato.player.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import java.io.File
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache with a memory tier and a disk tier (JSON files under the app cache directory).
 * A stale result is returned immediately and updated in the background. When loading fails,
 * the last stored result is used.
 */
class ContentCache(
    context: Context,
    private val scope: CoroutineScope,
) {
    internal val cacheDir = File(context.cacheDir, "content").apply { mkdirs() }
    // Key -> (update time in ms, value).
    private val cache = ConcurrentHashMap<String, Pair<Long, Any?>>()
    // Keys whose background refresh has started. A burst launches one refresh per key.
    internal val refreshing = Collections.synchronizedSet(mutableSetOf<String>())

    init {
        // Runs on the IO dispatcher of the given scope, so constructing the cache never waits for
        // disk work.
        scope.launch(Dispatchers.IO) { CacheCleaner(this@ContentCache).run() }
    }

    /**
     * Returns the cached value for [key], or loads it with [block] when neither memory nor disk
     * has one. A value older than [refreshAfterMs] is returned and refreshed in the background;
     * a value older than [maxAgeMs] is loaded again, falling back to the old value on failure.
     * [serializer] is used for the disk copy.
     */
    suspend fun <T : Any> getOrFetch(
        key: String,
        refreshAfterMs: Long,
        serializer: KSerializer<T>?,
        maxAgeMs: Long,
        block: suspend () -> T,
    ): T {
        // Read once, so every age check in this call uses the same instant.
        val now = System.currentTimeMillis()
        // When there is an entry with the same key, do not call the slower disk path.
        cache[key]?.let { (updated, value) ->
            val age = now - updated
            // Too old: load again, keeping the old value if the load fails.
            if (age > maxAgeMs) return loadWithFallback(key, serializer, block) { value as T }
            // Only one background refresh per key. synchronizedSet makes check-and-add atomic.
            if (age >= refreshAfterMs && refreshing.add(key)) {
                // Launched in the cache's own scope, so the refresh keeps running after this
                // caller returns or is cancelled.
                scope.launch { refreshInBackground(key, serializer, block) }
            }
            return value as T
        }

        val file = getCacheFile(key)
        withContext(Dispatchers.IO) { @Suppress("UNCHECKED_CAST") serializer?.let { CachedJsonReader(file, it as KSerializer<Any>).read() } }?.let { (updated, value) ->
            cache[key] = updated to value // Promote disk to memory.
            val age = now - updated
            // Same bound as the memory path: an age equal to maxAgeMs is still served. With
            // refreshAfterMs 60000 and maxAgeMs 300000, age 120000 is returned and refreshed, and
            // age 400000 is loaded again.
            if (age <= maxAgeMs) {
                if (age >= refreshAfterMs && refreshing.add(key)) {
                    scope.launch { refreshInBackground(key, serializer, block) }
                }
                return value as T
            }
            // The old copy already sits in memory with its old time, so if this load fails the
            // next call retries through the memory path.
            return loadWithFallback(key, serializer, block) { value as T }
        }

        // No memory or disk snapshot exists, so wait for the live load. Store successful data
        // for the next call and process restart.
        return try {
            block().also { store(key, it, serializer) }
        } catch (e: Exception) {
            // Another caller may have stored the key meanwhile; otherwise try the disk copy.
            cache[key]?.let { return it.second as T }
            (withContext(Dispatchers.IO) { @Suppress("UNCHECKED_CAST") serializer?.let { CachedJsonReader(file, it as KSerializer<Any>).read() } }?.second ?: throw e) as T
        }
    }

    private suspend fun <T : Any> refreshInBackground(
        key: String,
        serializer: KSerializer<T>?,
        block: suspend () -> T,
    ) {
        try {
            block().also { store(key, it, serializer) }
        } catch (e: CancellationException) {
            // Rethrown so cancellation does not count as a failed load; finally still clears the
            // key.
            throw e
        } catch (e: Exception) {
            // Keep the previous data and restart its age.
            cache[key]?.let { cache[key] = System.currentTimeMillis() to it.second }
        } finally {
            // Cleared in every outcome; otherwise this key could never start another refresh.
            refreshing.remove(key)
        }
    }

    private suspend fun <T : Any> loadWithFallback(
        key: String,
        serializer: KSerializer<T>?,
        block: suspend () -> T,
        fallback: () -> T,
    ): T = try {
        block().also { store(key, it, serializer) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Use the old data when the load fails.
        fallback()
    }

    /** SHA-256 returns stable names and does not allow keys to escape cacheDir. */
    internal fun getCacheFile(key: String): File {
        // A new instance on each call, since a MessageDigest keeps state between updates.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        // Keeps the first 32 of the 64 hex characters, which is 128 bits of the hash.
        return File(cacheDir, digest.take(32) + ".json")
    }

    /** Memory is updated first; the disk copy is written after it. */
    internal suspend fun store(key: String, value: Any, serializer: KSerializer<*>?) {
        // Memory is updated first, so other callers see the new value before the disk write
        // finishes.
        cache[key] = System.currentTimeMillis() to value
        if (serializer == null) return
        @Suppress("UNCHECKED_CAST")
        val json = serializer as KSerializer<Any>
        withContext(Dispatchers.IO) { StoreJsonCoroutine(this@ContentCache, key, json, value)(this) }
    }

    companion object {
        const val MAX_ENTRIES = 8
        internal val cacheFileRegex = Regex("""-?\d+\.json""")
    }
}
