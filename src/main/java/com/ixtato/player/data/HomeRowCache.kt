/*
 * Caches the home-screen rows of each profile cache key and decides which rows must be reloaded.
 * loadRows holds a per-key mutex for the whole load. It gathers input hashes and checks each
 * layout row with needsRefresh, then reloads only the stale rows in parallel. It may publish a
 * partial list through onRows once the time budget has passed, then stores and publishes the full
 * section. store keeps at most four sections in memory. A separate pending map hands out a Spot
 * only for a short window after its first read.
 */
package com.ixtato.player.data

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object HomeRowCache {
  const val SPORTS_TTL_MS = 2 * 60_000L
  const val LONG_TTL_MS = 3 * 60 * 60_000L
  const val EPG_REFRESH_MS = 15 * 60_000L
  const val DAY_MS = 24 * 60 * 60_000L
  const val HERO_SUFFIX = "#hero"
  private const val MAX_CACHED_ROWS = 4
  const val RETRY_MS = 30_000L
  /**
   * Length of the window in which takePending keeps returning a stored result after its first
   * read.
   */
  private const val PENDING_TTL_MS = 1_500L
  val BATCH_SIZE = 8

  private var refreshJob: Job? = null
  @Volatile private var refreshStarted = false
  private val rowCache = ConcurrentHashMap<String, HomeSection>()
  private val keyLocks = ConcurrentHashMap<String, Mutex>()
  /**
   * Row loads launched on this dispatcher run at most three at a time.
   */
  val scope = Dispatchers.Default.limitedParallelism(3)
  /**
   * Evaluated on the first store call; when true, item queues are stripped before caching.
   */
  private val lightWeightHome by lazy { !AppSettings2.isCapableDevice() }
  private val pendingResults = ConcurrentHashMap<String, CachedLongHolder>()
  private val inFlight = ConcurrentHashMap<String, Any>()
  private val globalLock = Mutex()

  fun invalidate(key: String) { pendingResults.remove(key) }

  /**
   * Folds the values in order, so hashInts(1, 2) is 31 * (31 * 17 + 1) + 2 = 16370, and order
   * matters.
   */
  fun hashInts(vararg v: Int): Int { var h = 17; for (x in v) h = 31 * h + x; return h }

  // Hash of the inputs a row of the given kind depends on; a changed hash rebuilds the row.
  fun computeInputHash(kind: String, i: CacheInputs): Int = when (kind) {
    "live_cat", "vod_cat", "series_cat" -> hashInts(i.seriesHash, i.channelHash)
    "favorites" -> hashInts(i.categoryHash)
    "recent" -> hashInts(i.overrideHash)
    "recent_live" -> hashInts(i.overrideHash)
    "popular_movies", "popular_series" -> hashInts(i.seriesHash, i.channelHash)
    "sports" -> hashInts(i.clockTick)
    "continue" -> hashInts(i.recordingHash, i.overrideHash, i.categoryHash,
      i.eventCount, i.seriesHash)
    else -> 0
  }

  // Earliest moment a cached row of this key may need a rebuild: a pending retry,
  // a now/next boundary or a row TTL, whichever comes first.
  fun nextExpiry(key: String): Long {
    val now = System.currentTimeMillis()
    var next = Long.MAX_VALUE
    for (r in rowCache[key]?.items.orEmpty()) {
      // A row with no load time counts as failed, so it is due for a retry 30 seconds from now.
      if (r.at <= 0L) { next = minOf(next, now + RETRY_MS); continue }
      if (r.nowUntil > 0L) next = minOf(next, r.nowUntil)
      // Kinds other than sports and popular have no TTL; continue skips them. An unknown key
      // returns Long.MAX_VALUE.
      next = minOf(next, when (r.row.kind) {
        "sports" -> r.at + SPORTS_TTL_MS
        "popular_movies", "popular_series" -> r.at + LONG_TTL_MS
        else -> continue
      })
    }
    return next
  }

  // Each source is hashed on its own, so one failing source counts as 0 instead of
  // failing the whole collection.
  suspend fun collectInputs(pid: String, scope: String): CacheInputs {
    // A null value or any thrown error hashes as 0, so the other inputs still count.
    suspend fun safe(block: suspend () -> Any?): Int = try { block()?.hashCode() ?: 0 } catch (t: Throwable) { 0 }
    return CacheInputs(
      seriesHash = safe { AppSettings2.catalogDao().getSyncedAt(pid) },
      categoryHash = safe { AppSettings2.userLists().createFavoriteFlow(scope).first() },
      channelHash = safe { AppSettings2.catalogDao().getCatalogVersion(pid) },
      recordingHash = safe { AppSettings2.progressRepository().progressFlow(scope).first() },
      overrideHash = safe { AppSettings2.userLists().createRecentFlow(scope).first().hashCode() * 31 + AppSettings2.groupRepository().observeGroups(pid).first().hashCode() },
      clockTick = (AppSettings2.currentTimeMs() / SPORTS_TTL_MS).toInt(),
      eventCount = ListCache.events.value,
    )
  }

  fun needsRefresh(row: HomeRow, sec: HomeRowData?, inputs: CacheInputs, now: Long): Boolean {
    // A missing entry, a changed row definition or a row that never loaded must be reloaded.
    if (sec == null || sec.row != row || sec.at <= 0) return true
    if (sec.deps != computeInputHash(row.kind, inputs)) return true
    // A nowUntil of 0 means no boundary. With nowUntil = 500 and now = 600, the boundary has
    // passed.
    if (sec.nowUntil in 1..now) return true
    val age = now - sec.at
    return when (row.kind) {
      "sports" -> age >= SPORTS_TTL_MS
      "popular_movies", "popular_series" -> age >= LONG_TTL_MS
      else -> false
    }
  }

  // Cache key of a profile: scope, flag, locale and the preferred version/audio languages.
  fun buildCacheKey(pid: String): String = buildString {
    // Any change in these parts yields a different key, and with it a separate cached section and
    // lock.
    append(AppSettings2.profileKey(pid)); append('|')
    append(if (AppSettings2.hideAdult) '1' else '0'); append('|')
    append(Locale.getDefault().toLanguageTag()); append('|')
    append(LanguageTrackResolver.version); append('|')
    append(LanguageTrackResolver.audio)
  }

  // Copy of a row for persisting: sports rows keep no items, rows with a now/next
  // boundary drop the per-item subtitle.
  fun cacheRow(r: HomeRowData): HomeRowData = if (r.row.kind == "sports") {
    // Sports rows are kept without items, so cachedRows filters them out.
    r.copy(items = emptyList(), nowUntil = 0L)
  } else r.copy(
    items = if (r.nowUntil > 0L) r.items.map { item -> item.copy(subtitle = null) } else r.items,
    nowUntil = 0L)

  fun nextEpgRefresh(epg: EpgSnapshot): Long {
    val now = System.currentTimeMillis()
    // With now = 0 and expiresAt = 5 minutes the result is 5 minutes. An already expired snapshot
    // gives now + 15 minutes.
    return if (epg.expiresAt > now) minOf(epg.expiresAt, now + EPG_REFRESH_MS) else now + EPG_REFRESH_MS
  }

  fun store(section: HomeSection) {
    // In lightweight mode the per-item queues are not kept in memory.
    val stored = if (!lightWeightHome) section else HomeSection(
      section.key, section.pid, section.layout,
      section.items.map { row ->
        if (row.items.any { it.queue.isNotEmpty() })
          // Only rows that hold a queue are copied; the others are reused as they are.
          row.copy(items = row.items.map { if (it.queue.isNotEmpty()) it.copy(queue = emptyList()) else it })
        else row
      })
    rowCache[section.key] = stored
    if (rowCache.size > MAX_CACHED_ROWS) {
      val others = rowCache.keys.filter { it != section.key }
      // Evicts surplus keys in map iteration order, never the key just stored. With five entries,
      // one other key is removed.
      for (k in others.take(rowCache.size - MAX_CACHED_ROWS)) rowCache.remove(k)
    }
  }

  fun putPending(key: String, result: Spot) {
    pendingResults[key] = CachedLongHolder(result)
  }

  fun cachedRows(key: String): List<HomeRowData>? =
    rowCache[key]?.items?.filter { it.items.isNotEmpty() }

  // A pending result is handed out only within a short window after it was first read.
  fun takePending(key: String): Spot? {
    val now = System.currentTimeMillis()
    val holder = pendingResults[key] ?: return null
    // A value of 0 means never read, so the first read starts the window. A read 2 seconds later
    // removes the entry and returns null.
    if (holder.value == 0L) holder.value = now
    if (now - holder.value < PENDING_TTL_MS) return holder.owner
    pendingResults.remove(key)
    return null
  }

  /**
   * Keeps layout order and drops layout rows that have no data.
   */
  fun resolveRows(layout: List<HomeRow>, byId: HashMap<String, HomeRowData>): List<HomeRowData> =
    layout.mapNotNull { byId[it.id] }

  // Returns the rows of the profile's layout, reloading only the rows that are stale.
  suspend fun loadRows(
    pid: String,
    loadLayout: suspend () -> List<HomeRow>,
    loadRow: suspend (HomeRow) -> HomeRowData?,
    budgetMs: Long,
    onRows: (List<HomeRowData>) -> Unit,
  ): List<HomeRowData> {
    val key = buildCacheKey(pid)
    // Loads of the same key run one after another; different keys run in parallel.
    val lock = keyLocks.getOrPut(key) { Mutex() }
    return lock.withLock {
      val inputs = collectInputs(pid, AppSettings2.profileKey(pid))
      val layout = loadLayout()
      val cached = rowCache[key]
      val known = HashMap<String, HomeRowData>()
      cached?.items?.forEach { known[it.row.id] = it }
      val now = System.currentTimeMillis()
      val stale = layout.filter { needsRefresh(it, known[it.id], inputs, now) }
      if (stale.isEmpty()) {
        val rows = resolveRows(layout, known)
        // With nothing stale, the section is stored and published only when it is new or its
        // layout changed. Otherwise the caller just gets the rows back.
        if (cached == null || cached.layout != layout) {
          store(HomeSection(key, pid, layout, rows))
          onRows(rows)
        }
        return@withLock rows
      }
      // Unlimited capacity so loaders never suspend while sending.
      val results = Channel<HomeRowData>(Channel.UNLIMITED)
      coroutineScope {
        // Stale rows load in parallel; what has arrived is published once the budget is spent.
        val jobs = stale.map { row ->
          launch(scope) { loadRow(row)?.let { results.send(it.copy(deps = computeInputHash(row.kind, inputs), at = System.currentTimeMillis())) } }
        }
        // Closing the channel after every loader finishes ends the loop below.
        launch { jobs.joinAll(); results.close() }
        var published = false
        for (data in results) {
          known[data.row.id] = data
          // The budget is checked only when a result arrives, and partial rows are published at
          // most once. With budgetMs = 300 and a first result at 350 ms, that one arrival triggers
          // it.
          if (!published && System.currentTimeMillis() - now >= budgetMs) {
            published = true
            onRows(resolveRows(layout, known))
          }
        }
        // The full result is stored and published even if a partial list was sent earlier.
        val rows = resolveRows(layout, known)
        store(HomeSection(key, pid, layout, rows))
        onRows(rows)
      }
      resolveRows(layout, known)
    }
  }
}
