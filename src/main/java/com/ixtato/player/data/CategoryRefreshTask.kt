package com.ixtato.player.data

import com.ixtato.player.core.net.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Refreshes one category while holding [mutex].
 *
 * The category's VOD is loaded from the API only when none is stored for it yet. [onDone] is called
 * once afterwards, also when the category was skipped or the fetch failed.
 */
class CategoryRefreshTask(
    private val mutex: Mutex,
    private val onDone: () -> Unit,
    private val playlistId: String,
    private val category: Category,
    private val api: ApiClient,
) {

    suspend fun run() {
        // The mutex serializes refreshes, so only one category is checked and fetched at a time.
        // The pause below is also taken while holding it.
        mutex.withLock {
            AppSettings2.awaitReady()
            runCatching {
                val db = AppSettings2.catalogDao()
                val categoryId = category.id
                // Only categories with no stored VOD for this playlist reach the network. An
                // existing entry skips both the fetch and the pause.
                if (!withContext(Dispatchers.IO) { com.ixtato.player.data.VodExistenceCheck(playlistId, categoryId) }) {
                    val streams = api.loadVodStreams(categoryId)
                    if (streams.isNotEmpty()) {
                        withContext(Dispatchers.IO) { com.ixtato.player.data.VodStreamSaver(playlistId, categoryId, streams) }
                    }
                    // Spaces out consecutive fetches by at least 30 ms.
                    delay(30L)
                }
            }
            // Fire the callback even when the fetch throws.
            onDone()
            yield()
        }
    }
}
