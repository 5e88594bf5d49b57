/*
 * Under a mutex shared by the caller, this looks up one category's series in the channel store
 * under key and, only when none are stored, fetches them from the source and saves them, with
 * every store read and write on the IO dispatcher. Runs that share the mutex happen one at a time,
 * and each ends by calling task.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** Stores the series of one category unless they are already stored; failures are ignored. */
internal class CategoryRefreshTask2(
    private val mutex: Mutex,
    private val task: () -> Unit,
    private val key: String,
    private val item: Category,
    private val source: SeriesSource,
) {
    suspend operator fun invoke(): Unit = mutex.withLock {
        // This call sits outside runCatching, so if it throws, the lock is released and task is
        // not called.
        AppSettings2.ensureReady()
        runCatching {
            val store = AppSettings2.channelStore()
            val id = item.id
            val exists = withContext(Dispatchers.IO) { store.hasSeries(key, id) }
            if (!exists) {
                val seriesResults = source.fetchSeries(item.id)
                if (seriesResults.isNotEmpty()) {
                    val target = AppSettings2.channelStore()
                    val categoryId = item.id
                    withContext(Dispatchers.IO) { target.saveSeries(key, categoryId, seriesResults) }
                }
                // The 30 ms pause happens after every fetch, even an empty one, and the lock is
                // still held during it.
                delay(30L)
            }
        }
        // task runs after both a successful store and a swallowed failure, and still inside the
        // lock.
        task()
        yield()
    }
}
