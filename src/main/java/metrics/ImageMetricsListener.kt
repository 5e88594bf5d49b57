/*
 * Collects Coil image-request outcomes into shared atomic counters. fetchStart records a start
 * time for each request. onSuccess and onError remove that time, update the counters for the
 * result and then call reportStats. reportStats counts each completion, and on every 40th one it
 * logs the counters and zeroes them. Only successful network loads add to the timing totals.
 * Cancellations just drop the start time and are not counted.
 */
package metrics

import android.net.Uri
import coil.EventListener
import coil.decode.DataSource
import coil.fetch.Fetcher
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

// Tracks image-loading timings and reports an "img" summary line via Logger
// every 40 completed requests.
object ImageMetricsListener : EventListener {
    /**
     * An entry lives from fetchStart until success, error or cancel removes it. A request that
     * reaches onSuccess without a fetchStart has no entry, so its elapsed value is null and it
     * adds no time.
     */
    val startTimes = ConcurrentHashMap<ImageRequest, Long>()
    /**
     * Never reset; only its remainder modulo 40 triggers a report, so failures count toward the 40
     * as well as successes.
     */
    val requestCount = AtomicInteger(0)
    val memoryHits = AtomicInteger(0)
    val diskHits = AtomicInteger(0)
    val networkCount = AtomicInteger(0)
    val failCount = AtomicInteger(0)
    val networkTotalMillis = AtomicLong(0)
    val worstNetworkMillis = AtomicLong(0)
    @Volatile var lastHost: String = ""

    // On every 40th completion, logs the aggregated counters and resets them.
    fun reportStats() {
        if (requestCount.incrementAndGet() % 40 != 0) return
        val n = networkCount.get()
        // This is an integer average over network successes only: 3 loads totalling 1000 ms give
        // 333. With no network loads it gives 0 instead of dividing by zero.
        val avg = if (n > 0) networkTotalMillis.get() / n else 0L
        Logger.log("img",
            "40 imgs: mem=${memoryHits.get()} " +
            "disk=${diskHits.get()} " +
            "net=$n " +
            "fail=${failCount.get()} · " +
            "net avg ${avg}ms worst ${worstNetworkMillis.get()}ms" +
            if (lastHost.isNotEmpty()) " ($lastHost)" else "")
        memoryHits.set(0); diskHits.set(0); networkCount.set(0)
        failCount.set(0); networkTotalMillis.set(0); worstNetworkMillis.set(0)
        lastHost = ""
    }

    override fun fetchStart(request: ImageRequest, fetcher: Fetcher, options: Options) {
        startTimes[request] = System.currentTimeMillis()
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val elapsed = startTimes.remove(request)
        when (result.dataSource) {
            // MEMORY_CACHE and MEMORY are both counted as memory hits.
            DataSource.MEMORY_CACHE, DataSource.MEMORY -> memoryHits.incrementAndGet()
            DataSource.DISK -> diskHits.incrementAndGet()
            DataSource.NETWORK -> {
                networkCount.incrementAndGet()
                if (elapsed != null) {
                    // The time runs from fetchStart to onSuccess, so it covers everything in
                    // between, not only the network transfer.
                    val ms = System.currentTimeMillis() - elapsed
                    networkTotalMillis.addAndGet(ms)
                    if (ms > worstNetworkMillis.get()) {
                        worstNetworkMillis.set(ms)
                        // Remember the host of the slowest network fetch for the summary line.
                        lastHost = try { Uri.parse(request.data.toString()).host ?: "" } catch (e: Throwable) { "" }
                    }
                }
            }
        }
        reportStats()
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        // Failures add no time to the network totals. Removing the entry keeps the map from
        // holding the request.
        startTimes.remove(request)
        failCount.incrementAndGet()
        reportStats()
    }

    override fun onCancel(request: ImageRequest) {
        // Cancelled requests are not counted and never trigger a report.
        startTimes.remove(request)
    }
}
