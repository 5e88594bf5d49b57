/*
 * Finds the episode that follows a given one, and builds and enriches a list of items from stored
 * progress. resolveEpisode waits a bounded time for series info, finds the current episode, picks
 * the next one, then returns the matching row from the rows built by EpisodeUtils.buildCacheRows.
 * buildPlayableItems joins progress entries to stream items by key and drops repeats of the same
 * work, series, title or cover. fetchCoverUrls and fetchVgByItemId group items by their
 * repository's profile id and run one database batch per source on the IO dispatcher; a failed
 * lookup counts as an empty result.
 */
package com.ixtato.player.data

import app.ui.ItemComparator
import app.navigation.CallbackHandler
import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared helpers for episode-related operations.
 */
object EpisodeResolver {

    /**
     * Upper bound in milliseconds on waiting for series info; when it runs out, resolveEpisode
     * returns null.
     */
    private const val waitMillis = 2500L

    /**
     * Resolves the episode that follows the one referenced by [playable] in its series.
     */
    suspend fun resolveEpisode(
        playable: PlayableItem,
        catalog: XtreamCatalogRepository?,
        progress: Map<String, Progress>,
        contentType: String,
        label: (String, String, Episode) -> String
    ): ResolvedItem? {
        val repo = catalog ?: return null
        val current = playable.ref
        // The fetch is started in AppSettings2.appScope() rather than the caller's scope, so the
        // timeout below only stops the wait and does not cancel the fetch itself.
        val seriesDeferred = AppSettings2.appScope().async { repo.getSeries(current.seriesId) }
        val seriesInfo = withTimeoutOrNull(waitMillis) { seriesDeferred.await() } ?: return null

        val episodes = seriesInfo.episodes
        val currentKey = current.key
        // Takes the text after the first colon, so "series:123" gives "123"; a key with no colon
        // is used whole.
        val episodeId = currentKey.substringAfter(':', currentKey)
        val season = current.season
        val episodeNum = current.episode
        val allEpisodes = EpisodeUtils.flattenEpisodes(episodes)
        // Matching by episode id comes first; the season and number fallback applies only when
        // both are positive.
        val currentEpisode = allEpisodes.firstOrNull { episodeId.isNotBlank() && it.episode.id == episodeId }
            ?: allEpisodes.firstOrNull { season > 0 && episodeNum > 0 && it.season == season && it.episode.episodeNum == episodeNum }

        // Within the same season, numbers 1, 2, 4 with the current at 2 give 4; numbers that
        // repeat or are not positive fall back to the next list position. When the season has
        // nothing after the current one, the first season key in list order with a higher season
        // is used, taking its lowest positive episode number, or its first episode if none is
        // positive.
        val next = currentEpisode?.let { found ->
            val sameSeason = allEpisodes.filter { it.seasonKey == found.seasonKey }
            val numbers = sameSeason.map { it.episode.episodeNum }
            // Follow episode numbers when they are positive and unique, otherwise list order
            (if (numbers.all { it > 0 } && numbers.distinct().size == numbers.size)
                sameSeason.filter { it.episode.episodeNum > found.episode.episodeNum }.minByOrNull { it.episode.episodeNum }
            else
                sameSeason.getOrNull(sameSeason.indexOf(found) + 1))
                ?: (allEpisodes.filter { it.season > found.season }.map { it.seasonKey }
                    .firstOrNull()?.let { nextSeasonKey ->
                        allEpisodes.filter { it.seasonKey == nextSeasonKey }
                            .filter { it.episode.episodeNum > 0 }.minByOrNull { it.episode.episodeNum }
                            ?: allEpisodes.firstOrNull { it.seasonKey == nextSeasonKey }
                    })
        } ?: return null

        // The series name comes from the series info, then from the database record (any exception
        // is swallowed), then from the current title up to " · ".
        val info = seriesInfo.info
        val name = info?.name?.takeIf { it.isNotBlank() }
            ?: runCatching {
                AppSettings2.database().findSeries(current.seriesId, repo.profile.id)?.name
            }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: current.title.substringBefore(" \u00b7 ")

        // Falls back to the current item's icon when the resolved cover is null or blank.
        val seriesCoverUrl = repo.profile.resolveUrl(info?.cover)
            ?.takeIf { it.isNotBlank() }
            ?: current.icon

        // All rows for the series are built here, and they are returned as the episode list, not
        // only the next one.
        val rows = EpisodeUtils.buildCacheRows(repo, current.seriesId, seriesInfo, seriesCoverUrl, current.src, contentType, EpisodeTitleFunction(label, 0, name))

        // The row must match on key, season and episode number together; if no row matches,
        // nothing is resolved.
        val row = rows.firstOrNull {
            it.key == "series:${next.episode.id}" && it.season == next.season &&
                    it.episode == next.episode.episodeNum
        } ?: return null

        // A hidden progress entry counts as zero progress, and so does a missing one.
        val fraction = progress[row.key]?.fraction?.let {
            if (progress[row.key]?.isHidden == true) 0f else it
        } ?: 0f

        // cachedDurationMs is taken from the current item's progress, not from the next episode's.
        return ResolvedItem(
            item = row, fraction = fraction,
            cachedDurationMs = playable.progress.durationMs,
            seriesTitle = name, episodes = rows,
            index = rows.indexOfFirst {
                it.key == row.key && it.season == row.season && it.episode == row.episode
            },
            currentKey = current.key
        )
    }

    /**
     * Loads the episodes and returns the one whose item key equals [key].
     */
    suspend fun findMatchingItem(
        query: String,
        key: String,
        handler: CallbackHandler,
        contentType: String,
        label: (String, String, Episode) -> String
    ): ResolvedItem? {
        // Uses the default limit of 30 and returns the first row whose key matches, so an item
        // outside that limit is not found.
        val items = loadEpisodes(query, handler, contentType, label = label)
        for (resolved in items) if (resolved.item.key == key) return resolved
        return null
    }

    /**
     * Loads the resolved episodes for [query] within a child coroutine scope.
     */
    suspend fun loadEpisodes(
        query: String,
        repoOf: (StreamItem) -> XtreamCatalogRepository?,
        contentType: String,
        limit: Int = 30,
        label: (String, String, Episode) -> String = EpisodeUtils::label
    ): List<ResolvedItem> {
        // The adult-hidden setting is read once, when the call is made, and is passed to
        // LoadEpisodesCont, which runs as the coroutineScope block.
        return coroutineScope(LoadEpisodesCont(query, AppSettings2.isAdultHidden(), limit, repoOf, contentType, label))
    }

    /**
     * Builds a list of [PlayableItem] from cached items and progress entries.
     * Skips adult items when requested, finished entries and duplicates.
     */
    fun buildPlayableItems(
        refs: List<StreamItem>,
        progress: Map<String, Progress>,
        hideAdult: Boolean,
        coverOf: (StreamItem) -> String?,
        workOf: (StreamItem) -> String?
    ): ArrayList<PlayableItem> {
        // When keys repeat, the first stream item for a key wins.
        val byKey = LinkedHashMap<String, StreamItem>()
        for (ref in refs) byKey.putIfAbsent(ref.key, ref)
        val seen = HashSet<String>()
        val result = ArrayList<PlayableItem>()
        // Progress is visited in ItemComparator(7) order, so for duplicates the entry that sorts
        // earlier is the one kept.
        outer@ for ((key, value) in progress.entries.sortedWith(ItemComparator(7))) {
            var ref = byKey[key] ?: continue@outer
            // Entries whose updatedAt is zero or negative are skipped.
            if (value.updatedAt <= 0) continue@outer
            // An episode counts only when it is linked to a series by a positive id.
            val isEpisode = ref.type == "episode" && ref.seriesId > 0
            if ((ref.type == "movie" || ref.type == "series" || isEpisode) &&
                (!hideAdult || !ref.isAdult)) {
                val hidden = value.isHidden
                // Hidden entries are kept only when they are linked to a series, and their hidden
                // flag is carried into the result.
                if (!hidden || ref.seriesId > 0) {
                    val work = workOf(ref)?.takeIf { it.isNotBlank() }
                    // Keys that mark the same work, series or cover as already listed
                    val dedupKeys = ArrayList<String>(3)
                    if (work != null) dedupKeys.add("w:$work")
                    if (ref.seriesId > 0) {
                        dedupKeys.add("s:${ref.seriesId}")
                        // A title such as "Show · S1E2" yields "Show" as the series title.
                        val match = EPISODE_TITLE_REGEX.find(ref.title)
                        if (match != null) {
                            val seriesTitle = match.groupValues[1].trim()
                            val normalized = LanguageTrackResolver.stripNumberSuffix(seriesTitle, "work").lowercase()
                            if (normalized.isNotEmpty()) {
                                val src = ref.src ?: ""
                                // The source is part of this key, so series with the same name
                                // from different sources are not merged.
                                dedupKeys.add("n:$src:$normalized")
                            }
                        }
                    } else if (ref.type == "series") {
                        val icon = ref.icon
                        if (icon != null && icon.isNotBlank()) dedupKeys.add("i:${ref.icon}")
                    }
                    // If any one key was already seen, the whole entry is dropped.
                    if (dedupKeys.isNotEmpty()) {
                        for (dedupKey in dedupKeys) {
                            if (seen.contains(dedupKey)) continue@outer
                        }
                    }
                    // Keys are recorded before the finished check, so a finished entry still hides
                    // later duplicates of itself even though it is not listed.
                    seen.addAll(dedupKeys)
                    if (!value.isFinished) {
                        val icon = ref.icon
                        // coverOf is consulted only for series-linked items with no icon; a null
                        // cover leaves the icon as it was.
                        if ((icon == null || icon.isBlank()) && ref.seriesId > 0) {
                            val cover = coverOf(ref)
                            if (cover != null) ref = ref.copy(icon = cover)
                        }
                        result.add(PlayableItem(ref, value, hidden))
                    }
                }
            }
        }
        return result
    }

    /** Fetches cover art for series from SeriesItem. Returns map of seriesId -> coverUrl. */
    suspend fun fetchCoverUrls(
        list: List<StreamItem>,
        progress: Map<String, Progress>,
        repoOf: (StreamItem) -> XtreamCatalogRepository?
    ): HashMap<Long, String> {
        val covers = HashMap<Long, String>()
        // Only tracked, series-linked items without an icon need a cover.
        val missing = list.filter {
            progress.containsKey(it.key) && it.seriesId > 0 && it.icon.isNullOrBlank()
        }
        val seenSeries = HashSet<Long>()
        // Keeps the first item per seriesId, even when the same id appears under several sources.
        val unique = missing.filter { seenSeries.add(it.seriesId) }
        val bySource = LinkedHashMap<String?, MutableList<StreamItem>>()
        for (ref in unique) {
            // If repoOf throws, the item falls into the null group, which is skipped below.
            val sourceId = try { repoOf(ref)?.profile?.id } catch (e: Throwable) { null }
            bySource.getOrPut(sourceId) { ArrayList() }.add(ref)
        }
        for ((sourceId, refs) in bySource) {
            if (sourceId == null) continue
            // The repository for the whole group comes from its first item.
            val repo = repoOf(refs.first()) ?: continue
            val series = try {
                val database = AppSettings2.database()
                val ids = refs.map { it.seriesId }
                withContext(Dispatchers.IO) { database.findSeriesByIds(ids, sourceId) }
            } catch (e: Throwable) {
                emptyMap<Long, SeriesItem>()
            }
            for ((seriesId, item) in series) {
                // Only non-blank resolved cover URLs are stored.
                val cover = repo.profile.resolveUrl(item.cover)
                if (cover != null && cover.isNotBlank()) covers[seriesId] = cover
            }
        }
        return covers
    }

    /** Maps item keys to their source-qualified video group. */
    suspend fun fetchVgByItemId(
        list: ArrayList<StreamItem>,
        progress: Map<String, Progress>,
        repoOf: (StreamItem) -> XtreamCatalogRepository?
    ): HashMap<String, String> {
        val groups = HashMap<String, String>()
        val tracked = list.filter { progress.containsKey(it.key) }
        // Items are deduplicated by key, keeping the first one.
        val unique = tracked.distinctBy { it.key }
        val bySource = LinkedHashMap<String?, MutableList<StreamItem>>()
        for (ref in unique) {
            val sourceId = try { repoOf(ref)?.profile?.id } catch (e: Throwable) { null }
            bySource.getOrPut(sourceId) { ArrayList() }.add(ref)
        }
        for ((sourceId, refs) in bySource) {
            if (sourceId == null) continue
            val seriesList = refs.filter { it.seriesId > 0 }
            if (seriesList.isNotEmpty()) {
                val series = try {
                    val database = AppSettings2.database()
                    val ids = seriesList.map { it.seriesId }
                    withContext(Dispatchers.IO) { database.findSeriesByIds(ids, sourceId) }
                } catch (e: Throwable) { emptyMap<Long, SeriesItem>() }
                for (ref in seriesList) {
                    val item = series[ref.seriesId] ?: continue
                    val vg = item.vg
                    if (vg != null && vg.isNotBlank()) {
                        // For source id "p1" and group "42", the value is "p1:s:42"; any
                        // series-linked item, episode or not, takes its series' group.
                        groups[ref.key] = "$sourceId:s:$vg"
                    }
                }
            }
            val pairs = refs.filter { it.type == "movie" }.mapNotNull { ref ->
                val streamId = ref.key.substringAfter(':', ref.key).toLongOrNull()
                streamId?.let { Pair(ref, it) }
            }
            if (pairs.isNotEmpty()) {
                val vods = try {
                    val database = AppSettings2.database()
                    val ids = pairs.map { it.second }
                    withContext(Dispatchers.IO) { database.findVodStreamsByIds(ids, sourceId) }
                } catch (e: Throwable) { emptyMap<Long, VodStream>() }
                for (pair in pairs) {
                    val stream = vods[pair.second] ?: continue
                    val vg = stream.vg
                    if (vg != null && vg.isNotBlank()) {
                        // Movie groups use the "m" marker, for example "p1:m:42".
                        groups[pair.first.key] = "$sourceId:m:$vg"
                    }
                }
            }
        }
        return groups
    }

    /**
     * Lazily captures the text before the first " · S<number>E<number>" at the start of a title.
     */
    private val EPISODE_TITLE_REGEX = Regex("^(.+?) · S\\d+E\\d+")
}
