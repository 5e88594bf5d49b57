/*
 * Builds one page of series tiles for a playlist, optionally limited to a category, plus a series
 * total. The total is an ungrouped count minus the groups counted as visible. Rows are read in
 * sort order, up to four pages, and extended with rows fetched by vg when that cap is hit. They
 * are then deduplicated by group and language keys, grouped for magnet categories and stripped of
 * seriesIds, and a full list reload fills pages the filter left short.
 */
package com.ixtato.player.data

import app.util.PlayerUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Page du catalogue série : renvoie une page de fiches et le total des séries.
 */
internal class SeriesPageLoader(
    private val category: String?,
    private val playlistId: String,
    private val repository: PlaylistCatalogDao,
    private val seriesIds: Set<Long>,
    private val pageSize: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope): Pair<List<SeriesItem>, Int> {
        // Without a category, the only argument is playlistId, which matches the single
        // placeholder in the query.
        val (categoryClause, categoryArgs) =
            if (category == null) "" to arrayOf(playlistId)
            else repository.buildCategoryFilter(playlistId, "series", category)
        val database = repository.dbHelper.readableDatabase
        val ungroupedTotal = repository.countUngrouped(
            "series",
            PlayerUtils.appendClause(categoryClause, repository.idClause("series_id", seriesIds)),
            categoryArgs,
        )
        val serialTotal =
            ungroupedTotal - repository.countVisibleGroups(
                database, "series", categoryClause, categoryArgs, seriesIds, false,
                repository::seriesTile,
                { it.id }, { it.category }, { it.rating }, { it.addedAt }, { it.name },
            )
        val keep: (SeriesItem) -> Boolean = { it.id !in seriesIds }

        // With pageSize 20, at most 80 rows are read.
        val cap = pageSize * 4
        val streams = mutableListOf<SeriesItem>()
        database.rawQuery(
            "SELECT series_id, name, cover, cat_id, vg, lg, vq, vp, vr FROM series WHERE playlist_id=?" +
                categoryClause + " ORDER BY sort LIMIT $cap", categoryArgs,
        ).use { cursor -> while (cursor.moveToNext()) streams += repository.readSeriesRow(cursor) }

        val rows = if (streams.size < cap) streams else streams +
            repository.fetchStreamsByVg(
                database, "series", categoryClause, categoryArgs, streams,
                { it.groupKey }, { it.langKey },
                repository::seriesTile,
            )

        val out = CatalogDeduper.dedupeByKey(rows, { it.groupKey }, { it.langKey }, { it.title })
        val list = if (PlaylistCatalogDao.isMagnetCategory(category)) repository.loadSeriesGroups(playlistId, out) else out
        val kept = list.filter(keep)
        // Complète via la liste complète si le filtre a fait tomber le compte en dessous d'une page.
        if (kept.size >= pageSize || streams.size < cap) return kept.take(pageSize) to serialTotal
        val refined = repository.fetchSeriesList(playlistId, category).filter(keep)
        return refined.take(pageSize) to serialTotal
    }
}
