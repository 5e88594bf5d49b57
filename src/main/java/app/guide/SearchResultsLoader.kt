package app.guide

import com.ixtato.player.core.net.SearchResponse
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.LanguageTrackResolver
import com.ixtato.player.data.XtreamCatalogRepository
import kotlin.coroutines.cancellation.CancellationException

/** Multi-source content search for the search panel.
 *  Each source is searched on its own; a failing source is skipped.
 *  Adult content is filtered when the setting is enabled. */
class SearchResultsLoader(
    private val provider: XtreamCatalogRepository
) {

    /**
     * Results keep source order, and within each source the hits come as live, then movie, then
     * series.
     */
    suspend fun search(query: String): List<SearchHit> {
        val sources = CategoryRepository.loadCategories(provider)
        return buildList {
            for (ch in sources) {
                // src may be null; live hits then keep their raw category id.
                val src = CategoryRepository.groupKeyFor(sources, ch)
                // Server-side search; a failure only drops this source's results.
                val xt = try { ch.searchXtream(query, null) }
                         catch (t: Throwable) {
                             if (t is CancellationException) throw t
                             null
                         }

                // Post-process the response with the source profile's key.
                val raw = xt?.let {
                    LanguageTrackResolver.searchWithVariants(ch.profile.id, it)
                }

                // Filter adult when setting enabled
                val result = raw?.let { filterAdult(it) }

                // When the search fails or post-processing yields null, result is null and this
                // source adds nothing.
                result?.live?.forEach { l ->
                    var catId = l.categoryId
                    // Only live hits get a resolved category id; movie and series hits carry none.
                    if (src != null) catId = CategoryRepository.buildKey(src, catId)
                    // isAdult is still set on each hit, so adult items stay flagged when the
                    // filter is off.
                    add(SearchHit(
                        id = l.streamId, name = l.name,
                        image = ch.profile.resolveUrl(l.icon),
                        type = "live", src = src,
                        category = l.categoryName, isAdult = l.isAdult == 1,
                        catId = catId))
                }
                result?.vod?.forEach { v ->
                    add(SearchHit(
                        id = v.streamId, name = v.name,
                        image = ch.profile.resolveUrl(v.icon),
                        type = "movie", src = src,
                        category = v.categoryName, isAdult = v.isAdult == 1))
                }
                result?.series?.forEach { s ->
                    add(SearchHit(
                        id = s.seriesId, name = s.name,
                        image = ch.profile.resolveUrl(s.cover),
                        type = "series", src = src,
                        category = s.categoryName, isAdult = s.isAdult == 1))
                }
            }
        }
    }

    /** Filter adult content when the adult filter setting is enabled. */
    private fun filterAdult(r: SearchResponse): SearchResponse {
        // With the filter off the response is returned unchanged. Only an isAdult() value of
        // exactly 1 counts as adult.
        if (!AppSettings2.hideAdult) return r
        val filtered = r.copy(
            live = r.live.filter { it.isAdult != 1 },
            vod = r.vod.filter { it.isAdult != 1 },
            series = r.series.filter { it.isAdult != 1 }
        )
        return filtered
    }
}
