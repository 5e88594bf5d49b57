/*
 * Reads a provider's home rows and, only if there are any, its recent, favourite and saved items.
 * It combines those items with the rows, cover URLs and vg lookups into playable items. Each of
 * the first chunkSize items then loads its row in its own coroutine in the caller's scope. Rows
 * that come back null are dropped.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first

/** Loads the home rows of one provider and resolves them concurrently. */
class HomeFeedLoader(
    private val providerId: String,
    private val includeHidden: Boolean,
    private val chunkSize: Int,
    private val onProgress: (Progress) -> Unit,
    private val locale: String,
    private val listener: (HomeRowData) -> Unit,
) {
    suspend fun CoroutineScope.load(): List<HomeRowData> {
        val rows = AppSettings2.homeRows().rowsFor(providerId).first()
        if (rows.isEmpty()) return emptyList()
        val history = AppSettings2.library().recent(providerId).first()
        val favorites = AppSettings2.library().favourites(providerId).first()
        val saved = AppSettings2.webHistory().itemsFor(providerId).first()
        val ids = history + favorites + saved
        // A failed lookup leaves its map empty instead of failing the whole feed.
        val vgByVod = runCatching { EpisodeResolver.fetchVgByItemId(ids, rows, onProgress) }.getOrDefault(emptyMap())
        val coverByVod = runCatching { EpisodeResolver.fetchCoverUrls(ids, rows, onProgress) }.getOrDefault(emptyMap())
        val rows2 = EpisodeResolver.buildPlayableItems(
            scope = ids,
            kinds = rows,
            includeHidden = includeHidden,
            coverByVod = { coverByVod[it] },
            vgByVodId = { vgByVod[it] },
        )
        // These async calls run at the same time, as children of the scope that load extends; a
        // chunkSize of 0 loads nothing and returns an empty list, and a negative one makes take
        // throw.
        val deferred = rows2.take(chunkSize).map { item ->
            async {
                EpisodeResolver.loadRow(item, onProgress, rows, locale, listener)
            }
        }
        // awaitAll keeps the order of the chunk, so rows come back in item order; if any row load
        // throws, awaitAll throws too.
        return deferred.awaitAll().filterNotNull()
    }
}
