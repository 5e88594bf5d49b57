/*
 * Deletes every file in the cache directory whose name matches ContentCache.cacheFileRegex, and
 * discards any exception thrown while listing or deleting.
 */
package com.ixtato.player.data

internal class CacheCleaner(private val cache: ContentCache) {
    suspend fun run() {
        runCatching {
            val files = cache.cacheDir.listFiles()
            // listFiles returns null when the directory is missing or cannot be listed, and then
            // nothing is deleted.
            if (files != null) {
                for (file in files) {
                    val name = file.name
                    if (ContentCache.cacheFileRegex.matches(name)) {
                        file.delete()
                    }
                }
            }
        }
    }
}
