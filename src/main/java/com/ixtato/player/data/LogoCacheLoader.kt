/*
 * Warms Coil's disk cache for one logo URL while holding a mutex, so loaders sharing that mutex
 * run one at a time. A disk-cache hit is only opened and closed; a miss runs a 160x160 request
 * with memory caching off and disk caching on. Lookup or fetch failures are swallowed, so onLoaded
 * still runs, and the mutex is released in finally even if waiting for settings throws.
 */
package com.ixtato.player.data

import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.yield

class LogoCacheLoader(private val mutex: Mutex, private val onLoaded: () -> Unit, private val cacheState: ImageLoader, private val url: String) {
    suspend fun load() {
        mutex.lock()
        try {
            AppSettings2.awaitReady()
            // Failures while warming the logo cache are ignored
            runCatching {
                val existing = cacheState.diskCache
                    ?.openSnapshot(url)
                // Closing the snapshot releases the cache handle; only a miss leads to a network
                // fetch.
                if (existing != null) {
                    existing.close()
                } else {
                    val request = ImageRequest.Builder(AppSettings2.appContext())
                        .apply {
                            data(url)
                            size(160, 160)
                            memoryCachePolicy(CachePolicy.DISABLED)
                            diskCachePolicy(CachePolicy.ENABLED)
                        }
                        .build()
                    cacheState.execute(request)
                }
            }
            onLoaded()
            yield()
        } finally {
            mutex.unlock()
        }
    }
}
