/*
 * After a 300 ms pause, fills the panel's six rails for a query. Content hits are split by type
 * into rails 3–5. Guide hits from FetchRailCoroutine are split into rails 0–2. A status line and
 * an optional focus move follow.
 */
package app.guide

import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class LoadRailsCoroutine(val host: SearchPanel, val query: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the job during this pause stops it before either lookup starts.
        delay(300)

        // Started before the content search so the two lookups can overlap; rails 3–5 fill before rails
        // 0–2.
        val deferredRails = scope.async(block = FetchRailCoroutine(host, query))
        // Any failure other than cancellation becomes an empty list, so rails 3–5 are emptied
        // instead of the whole load failing.
        val hits = runCatching { AppSettings2.activeRepository()?.let { SearchResultsLoader(it).search(query) }.orEmpty() }.getOrElse { if (it is CancellationException) throw it; emptyList<SearchHit>() }

        host.categories[3].setItems(hits.filter { it.type == "live" })
        host.categories[4].setItems(hits.filter { it.type == "movie" })
        host.categories[5].setItems(hits.filter { it.type == "series" })

        val ratings = deferredRails.await()
        host.categories[0].setItems(ratings.filter { it.type == "guide_now" })
        host.categories[1].setItems(ratings.filter { it.type == "guide_later" })
        host.categories[2].setItems(ratings.filter { it.type == "guide_tomorrow" })

        // The no-match message appears only when both lookups came back empty. Otherwise setStatus
        // receives null.
        val isEmpty = hits.isEmpty() && ratings.isEmpty()
        host.setStatus(
            if (isEmpty) host.context.getString(R.string.guide_no_matches_day, query) else null
        )
        // fromSuggestion is reset on every completed load, and focusTabFrom(0) runs only when
        // something matched.
        if (host.fromSuggestion) {
            host.fromSuggestion = false
            if (!isEmpty) host.focusTabFrom(0)
        }
    }
}
