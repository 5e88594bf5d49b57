package com.ixtato.player.data

import android.util.Log
import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Loads movie and series categories and live stream icons at startup and publishes the
 * progress to [AppSettings2.prewarmStatus].
 */
internal suspend fun loadVodSeriesStreams(
    api: ApiClient,
    srv: String,
    loadAllItems: Boolean,
    live: List<LiveStream>,
) {
    // Nothing is loaded in offline mode; report prewarm as finished.
    if (AppSettings2.isOfflineMode()) {
        // Done equals a non-zero total, so the status reads as complete.
        AppSettings2.prewarmStatus().value = PrewarmStatus(done = 1, total = 1, started = false)
        return
    }
    val vod = if (loadAllItems) emptyList() else AppSettings2.catalog().getCategories(srv, "vod")
        .filterNot { MagnetLinks.hasMagnetPrefix(it.id) }
    val series = if (loadAllItems) emptyList() else AppSettings2.catalog().getCategories(srv, "series")
        .filterNot { MagnetLinks.hasMagnetPrefix(it.id) }
    // One tick per category and one per live stream. When total is 0, tick never divides, because
    // n < total is false.
    val total = vod.size + series.size + live.size
    val done = AtomicInteger(0)
    // Holds the last logged quarter; -1 makes the first tick log. With total 40, n 10 gives 25%
    // and quarter 1, and n 11 gives 27%, still quarter 1, so nothing is logged.
    val started = Ref.IntRef().apply { element = -1 }
    AppSettings2.prewarmStatus().value = PrewarmStatus(done = 0, total = total, started = true)
    // Counts one finished item and publishes the progress.
    val tick: () -> Unit = {
        val n = done.incrementAndGet()
        if (n < total) {
            val pct = n * 100 / total
            if (pct / 25 > started.element) {
                started.element = pct / 25
                Log.i("IxtaTo", "Prewarm $pct%: $n/$total")
            }
            AppSettings2.prewarmStatus().value = PrewarmStatus(done = n, total = total, started = true)
        }
    }
    try {
        delay(1500)
        // Checked again after the delay. In offline mode live items are counted without loading,
        // so progress still reaches their share.
        if (AppSettings2.isOfflineMode()) {
            repeat(live.size) { tick() }
        } else {
            val imageLoader = t3.a_2.a(AppSettings2.appContext())
            // Waits for every child of the load, so icons finish before categories start.
            coroutineScope {
                LiveStreamIconLoader(live, api, tick, imageLoader).load()
            }
        }

        coroutineScope {
            fetchCategories(vod, series, tick, srv, api)
        }
    } finally {
        // Mark prewarm as finished, also on cancellation or failure.
        AppSettings2.prewarmStatus().value = PrewarmStatus(done = total, total = total, started = false)
    }
}
