package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesInfoMeta
import com.ixtato.player.core.net.VodInfoMeta
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

object HeroRepository {

    const val MAX_PICKS = 5

    const val CACHE_TIMEOUT_MS = 10_000L
    /**
     * 24 × 60 × 60,000 = 86,400,000 ms.
     */
    private const val DAY_MILLIS: Long = 24L * 60L * 60_000L

    /** In-memory LRU cache for hero details keyed by "profile|pick key". */
    private val heroLruCache =
        LruStringCache(16, 0.75f, true)

    private val picksByPid = ConcurrentHashMap<String, List<HeroTitle>>()

    /** Selected slot per profile, stored with the keys of the picks it refers to. */
    private val selectionByPid = ConcurrentHashMap<String, Pair<List<String>, Int>>()

    /** Fast-path: the hero details cached in memory for this profile and pick, if any. */
    fun getCachedHero(pid: String, e: HeroTitle): HeroDetails? =
        synchronized(heroLruCache) { heroLruCache.get("$pid|${e.key}") as HeroDetails? }

    fun getPicks(pid: String): List<HeroTitle> = picksByPid[pid] ?: emptyList()

    /** Remember which slot the user was on for this profile's picks. */
    fun putSelection(curIdx: Int, pid: String, picks: List<HeroTitle>) {
        selectionByPid[pid] = picks.map { it.key } to curIdx
    }

    /** Restore the user's prior selection, validating keys still match. */
    fun restoreSelection(pid: String, picks: List<HeroTitle>): Int {
        val saved = selectionByPid[pid] ?: return 0
        val keys = picks.map { it.key }
        // The index is reused only when the same keys appear in the same order and the index is
        // still in range; otherwise playback starts at slot 0.
        return if (saved.first == keys && saved.second in picks.indices) saved.second else 0
    }

    /**
     * Find the index of the item to start playback from:
     *
     *   1. Among the entries with progress that is not finished, the one with
     *      the largest `durationMs`.
     *
     *   2. If that entry is hidden, the next slot, clamped to the last index.
     *
     *   3. If no entry qualifies, index 0.
     */
    fun findPlayableIndex(streams: ArrayList<String>, seen: Map<String, Progress>): Int {
        var maxPos = Long.MIN_VALUE
        var playPos = -1
        for (i in streams.indices) {
            val p = seen[streams[i]]
            // Strict ">" keeps the earliest index on a tie, and the Long.MIN_VALUE start lets any
            // durationMs win, even zero.
            if (p != null && !p.isFinished && p.durationMs > maxPos) {
                maxPos = p.durationMs
                playPos = i
            }
        }
        if (playPos < 0) return 0
        // playPos is only set where seen has an entry for that key, so this lookup is non-null.
        val maxProg = seen[streams[playPos]]!!
        // Example: streams of size 3 with the winner hidden at index 1 gives 2; hidden at index 2
        // stays at 2.
        if (!maxProg.isHidden) return playPos
        // Advance past the hidden episode; clamp to end of list.
        return if (playPos + 1 <= streams.size - 1) playPos + 1 else streams.size - 1
    }

    /** Stash the hero list for a profile unless one is already stored. */
    fun putPicks(pid: String, picks: List<HeroTitle>) {
        if (picks.isNotEmpty()) {
            // The first non-empty list stored for a profile wins; an empty list is never stored,
            // so getPicks returns emptyList() instead.
            picksByPid.putIfAbsent(pid, picks)
        }
    }

    /**
     * Build the hero selection: round-robin interleave of the popular VOD
     * list and the popular series list, capped at [MAX_PICKS], and stored
     * for the profile.
     */
    suspend fun fetchPicks(sc: XtreamCatalogRepository): List<HeroTitle> {
        val vodList = PopularListBuilder.buildPopularList(sc, isSeries = false, hiddenKeys = emptySet())
        val vod = vodList.map {
            HeroTitle(it.id, series = false, name = it.name, poster = sc.profile.resolveUrl(it.icon), ext = it.ext)
        }
        val seriesList = PopularListBuilder.buildPopularList(sc, isSeries = true, hiddenKeys = emptySet())
        val ser = seriesList.map {
            HeroTitle(it.id, series = true, name = it.name, poster = sc.profile.resolveUrl(it.icon), ext = "")
        }
        val picks = ArrayList<HeroTitle>(MAX_PICKS)
        var i = 0
        // Alternates VOD then series until five picks or both lists run out. Example: 3 VOD and 1
        // series give v0, s0, v1, v2.
        while (picks.size < MAX_PICKS && (i < vod.size || i < ser.size)) {
            if (i < vod.size) picks.add(vod[i])
            // Re-checks the cap because the VOD add just above may have filled the fifth slot.
            if (picks.size < MAX_PICKS && i < ser.size) picks.add(ser[i])
            i++
        }
        // Overwrites unconditionally, unlike putPicks, which keeps an existing list.
        picksByPid[sc.profile.id] = picks
        return picks
    }

    /**
     * Fetch full hero details for one pick. Checks the in-memory cache first;
     * on miss, loads the local details, then the full details through the
     * content cache, combines both and keeps the result in memory.
     */
    suspend fun fetchHero(sc: XtreamCatalogRepository, e: HeroTitle): HeroDetails {
        val pid = sc.profile.id
        // Fast path — instant if cached in memory.
        getCachedHero(pid, e)?.let { return it }
        // A failed local lookup counts the same as having no local row.
        val details = try { fetchItemDetails(pid, e) } catch (t: Throwable) { null }
        val base = details ?: HeroDetails()

        // The cache key is scoped by profile and pick, and DAY_MILLIS is the lifetime passed to
        // the content cache.
        val fetched = try {
            // If this fails or yields null, the base details are returned without going into the
            // LRU, so the next call tries again.
            AppSettings2.responseCache().getOrFetch(
                "$pid:hero:v1:${e.key}", DAY_MILLIS, HeroDetails.serializer(), Long.MAX_VALUE,
                FirstItemCollector(this, sc, e),
            )
        } catch (t: Throwable) { null } ?: return base

        // Combine the fetched details with the locally loaded ones.
        val merged = fetched.merge(base)
        // get and put on the LRU share this lock, because an access-ordered cache changes its
        // order on reads too.
        synchronized(heroLruCache) { heroLruCache.put("$pid|${e.key}", merged) }
        return merged
    }

    /**
     * Fetch the playable episode/stream list for a pick. Returns the rows and
     * the index to start playback from.
     */
    suspend fun fetchSeriesSelection(
        sc: XtreamCatalogRepository,
        pid: String,
        e: HeroTitle,
        resume: String
    ): Pair<List<StreamItem>, Int>? {
        if (!e.series) {
            // A movie pick with a non-positive id yields no row.
            if (e.id <= 0L) return null
            // A blank extension falls back to "mp4" when building the movie URL.
            val ext = if (e.ext.isBlank()) "mp4" else e.ext
            val row = StreamItem(
                key = e.key,
                title = e.name,
                icon = e.poster,
                url = sc.buildMovieUrl(e.id, ext),
                type = "movie",
            )
            return listOf(row) to 0
        }
        val info = try { sc.fetchSeriesInfoCached(e.id) } catch (t: Throwable) { null } ?: return null
        val streams = EpisodeUtils.buildCacheRows(
            sc, e.id, info, e.poster.orEmpty(), null, resume,
            { season, episode -> EpisodeTitleFunction(resume, e)(season, episode) as String }
        )
        if (streams.isEmpty()) return null
        // If progress cannot be read, the map is empty and findPlayableIndex returns 0.
        val seen: Map<String, Progress> = try {
            AppSettings2.progressRepository().progressFlow(AppSettings2.profileKey(pid)).first()
        } catch (t: Throwable) { emptyMap() }
        // Copied into an ArrayList because findPlayableIndex takes that type.
        val keys = ArrayList(streams.map { it.key })
        val pos = findPlayableIndex(keys, seen)
        return streams to pos
    }

    internal suspend fun fetchItemDetails(pid: String, e: HeroTitle): HeroDetails? {
        if (!e.series) {
            val vodDao = AppSettings2.catalogDao()
            val id = e.id
            val row = withContext(Dispatchers.IO) {
                vodDao.getVod(id, pid)
            } ?: return null
            return HeroDetails(
                rating = row.rating.formatRating(),
                year = row.year?.takeIf { it > 0 }?.toString(),
                genres = row.genre.normalizeText(),
                plot = row.plot.normalizeText(),
            )
        }
        val dao = AppSettings2.catalogDao()
        val row = dao.seriesOverride(pid, e.id) ?: return null
        return HeroDetails(
            rating = row.rating.formatRating(),
            year = row.releaseDate.normalizeText()?.take(4),
            genres = row.genre.normalizeText(),
            plot = row.plot.normalizeText(),
        )
    }

    internal suspend fun buildHeroDetails(
        sc: XtreamCatalogRepository,
        e: HeroTitle
    ): HeroDetails? {
        if (!e.series) {
            val resp = sc.fetchVodInfo(e.id, "")
            val info = resp.info ?: return null
            return info.toDetails(sc)
        }
        val resp = sc.fetchSeriesInfoCached(e.id)
        val info = resp.info ?: return null
        return info.toDetails(sc)
    }

    private fun VodInfoMeta.toDetails(sc: XtreamCatalogRepository) = HeroDetails(
        backdrop = sc.profile.resolveUrl(backdrop.normalizeText()),
        logo = sc.profile.resolveUrl(logo.normalizeText()),
        rating = rating.formatRating(),
        year = year.normalizeText() ?: releaseDate.normalizeText()?.take(4),
        genres = genre.normalizeText(),
        plot = plot.normalizeText(),
        certification = certification.normalizeText(),
        complete = true,
    )

    private fun SeriesInfoMeta.toDetails(sc: XtreamCatalogRepository) = HeroDetails(
        backdrop = sc.profile.resolveUrl(backdrop.normalizeText()),
        logo = sc.profile.resolveUrl(logo.normalizeText()),
        rating = rating.formatRating(),
        year = year.normalizeText() ?: releaseDate.normalizeText()?.take(4),
        genres = genre.normalizeText(),
        plot = plot.normalizeText(),
        certification = certification.normalizeText(),
        complete = true,
    )

    private fun String?.normalizeText(): String? = EpgHelpers.normalizeText(this)

    private fun String?.formatRating(): String? = EpgHelpers.formatRating(this)
}
