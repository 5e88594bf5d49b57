package com.ixtato.player.data

import kotlinx.serialization.KSerializer

/**
 * Runs [block] and stores its result in [cache] under [key]. Failures are ignored, and [key] is
 * always removed from [ContentCache.refreshing] afterwards.
 */
class InFlightRequestCoroutine(private val cache: ContentCache, private val key: String, private val block: suspend () -> Any, private val serializer: KSerializer<Any>) {
    suspend fun run() {
        try {
            val result = block()
            cache.store(key, result, serializer)
        } catch (e: Exception) {
            // Ignored; the request simply ends.
        } finally {
            // Runs on success and failure alike, so a failed key can be requested again.
            cache.refreshing.remove(key)
        }
    }
}
