/*
 * Launches one child coroutine per stream, gated by a shared semaphore. Each child checks the
 * catalog for upcoming EPG rows since a given time and, if there are none, fetches rows and
 * replaces the stored ones. It then bumps a shared counter and publishes status only when the
 * whole percentage changes.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/** Loads missing EPG rows for each stream, at most six at a time, and publishes the progress. */
internal class StreamSyncLauncher(
    private val streams: List<LiveStream>,
    private val completed: AtomicInteger,
    private val total: Int,
    private val lastPercent: Ref.IntRef,
    private val playlistId: String,
    private val since: Long,
    private val repository: XtreamCatalogRepository,
) {
    /**
     * Children are launched into the receiver scope, and this returns without waiting for them.
     */
    suspend operator fun CoroutineScope.invoke() {
        val limit = Semaphore(6)
        streams.forEach { s ->
            launch {
                limit.withPermit {
                    // A failed check, fetch or store is swallowed, so the stream still counts
                    // toward progress.
                    runCatching {
                        val db = AppSettings2.catalogDao()
                        if (!withContext(Dispatchers.IO) { EpgUpcomingQuery(db, playlistId, s.streamId, since).query() }) {
                            val rows = repository.lazyStore.loadEpg(s.streamId, 12)
                            if (rows.isNotEmpty()) AppSettings2.catalogDao().replaceStreams(playlistId, s.streamId, rows)
                            delay(5)
                        }
                    }
                    val done = completed.incrementAndGet()
                    // Integer division: with 300 streams, done counts 1 and 2 give 0 and done 3
                    // gives 1.
                    val pct = done * 100 / total
                    // Only a change in the whole percentage publishes, so in that example done 3
                    // publishes and done 4 does not.
                    if (pct != lastPercent.element) {
                        lastPercent.element = pct
                        AppSettings2.prewarmStatus().value = PrewarmStatus(done, total, true)
                    }
                    // Lets other coroutines run before this child releases its permit.
                    yield()
                }
            }
        }
    }
}
