/*
 * Searches the guide across several catalog repositories in parallel and splits the hits into
 * airing now, later today and later days, relative to timeMillis. Each repository gets its own
 * LiveEpgSearch started with async on the caller's scope, and all of them are awaited before any
 * filtering.
 */
package com.ixtato.player.data

import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class EpgDayFilterCoroutine(
    private val query: String,
    private val items: List<XtreamCatalogRepository>,
    private val timeMillis: Long,
    private val skipHidden: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope): GuideResults {
        val q = query.trim()
        // Queries shorter than two characters after trimming return empty results without
        // searching.
        if (q.length < 2) return GuideResults()

        val results = items.map { repo ->
            scope.async { LiveEpgSearch(items, repo, q).search() }
        }.awaitAll()
        val raw = results.flatten()

        // Midnight that starts the day after timeMillis, in the default time zone; 15:30 on a day
        // gives 00:00 the next day.
        val cal = Calendar.getInstance().apply {
            timeInMillis = timeMillis
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, 1)
        }
        val tomorrow = cal.timeInMillis
        val seen = HashSet<String>()
        // One hit per channel and start time; adult channels are dropped when requested.
        val dedup = raw.filter { hit ->
            !(skipHidden && hit.channel.isAdult) && seen.add("${hit.channel.key}@${hit.startMs}")
        }
        // A hit starting exactly at timeMillis is not future; it counts as airing now if its
        // stopMs is later.
        val future = dedup.filter { it.startMs > timeMillis }.sortedBy { it.startMs }
        return GuideResults(
            dedup.filter { it.startMs <= timeMillis && timeMillis < it.stopMs },
            future.filter { it.startMs < tomorrow },
            future.filter { it.startMs >= tomorrow },
        )
    }
}
