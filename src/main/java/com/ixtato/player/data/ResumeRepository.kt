package com.ixtato.player.data

import kotlinx.coroutines.flow.first

/**
 * The continue-watching entries of a profile key, built from its watch progress
 * ([AppSettings2.progressRepository]) and its recents and favourites ([AppSettings2.userLists]).
 */
object ResumeRepository {

    /**
     * The latest [limit] entries, newest progress first: each recent or favourite item (recents
     * win for a key) whose progress is neither finished nor hidden and, when [minWatchedPercent]
     * is given, at least that far watched; and for an episode whose progress is hidden (watched
     * past), the next episode of its series, with the series' episodes (of [type]) as its queue.
     * The next episode is looked up only where [canResolvePlaybackFallback] allows it for the
     * item, through the client of the item's source. Adult items are left out while the setting
     * hides them, and a series is listed once, by its newest entry.
     */
    suspend fun loadEpisodes(
        profileKey: String,
        canResolvePlaybackFallback: (StreamItem) -> Boolean,
        type: String,
        limit: Int,
        minWatchedPercent: Int?,
    ): List<ContinueItem> {
        val progress = AppSettings2.progressRepository().progressFlow(profileKey).first()
        val lists = AppSettings2.userLists()
        val refs = (lists.createRecentFlow(profileKey).first() + lists.createFavoriteFlow(profileKey).first())
            .distinctBy { it.key }
        val picks = refs.mapNotNull { ref -> progress[ref.key]?.let { ref to it } }
            .filter { (ref, p) -> p.updatedAt > 0 && !(AppSettings2.hideAdult && ref.isAdult) }
            .sortedByDescending { it.second.updatedAt }
        val seenSeries = HashSet<Long>()
        val items = ArrayList<ContinueItem>()
        for ((ref, p) in picks) {
            if (items.size >= limit) break
            if (ref.seriesId > 0 && !seenSeries.add(ref.seriesId)) continue
            val item = if (p.isHidden) {
                if (ref.seriesId <= 0 || !canResolvePlaybackFallback(ref)) continue
                nextEpisode(ref, p, progress, type) ?: continue
            } else {
                if (p.isFinished || (minWatchedPercent != null && p.fraction() * 100 < minWatchedPercent)) continue
                ContinueItem(ref, p.fraction(), p.updatedAt, "", emptyList(), 0, ref.key)
            }
            items.add(item)
        }
        return items
    }

    /** The episode after [ref] in its series, from the series info of the item's source; null at the end or on failure. */
    private suspend fun nextEpisode(ref: StreamItem, p: Progress, progress: Map<String, Progress>, type: String): ContinueItem? {
        val client = AppSettings2.clientFor(ref.src) ?: return null
        val info = runCatching { client.fetchSeriesInfoCached(ref.seriesId) }.getOrNull() ?: return null
        val show = info.info?.name?.takeIf { it.isNotBlank() } ?: ref.title.substringBefore(" \u00b7 ")
        val episodes = EpisodeUtils.buildCacheRows(client, ref.seriesId, info, show, ref.src, type) { season, episode ->
            EpisodeUtils.formatEpisodeLabel(show, season, episode)
        }
        val index = episodes.indexOfFirst { it.key == ref.key } + 1
        if (index <= 0 || index >= episodes.size) return null
        val next = episodes[index]
        return ContinueItem(next, progress[next.key]?.fraction() ?: 0f, p.updatedAt, show, episodes, index, ref.key)
    }
}
