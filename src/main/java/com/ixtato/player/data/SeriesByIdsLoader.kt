package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem

/**
 * Loads series rows of [playlistId] keyed by series id. Only the first 500 distinct
 * positive ids are looked up, in a single query.
 */
internal class SeriesByIdsLoader(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
) {
    suspend operator fun invoke(ids: Collection<Long>): Map<Long, SeriesItem> {
        // Capped at 500 so the query binds at most 501 arguments, counting playlistId. Ids past
        // the first 500 distinct positive ones are never looked up.
        val distinct = ids
            .filter { it > 0 }
            .distinct()
            .take(500)
        // With no usable ids the query is skipped and an empty map returned.
        if (distinct.isEmpty()) return emptyMap()

        val results = HashMap<Long, SeriesItem>()
        val placeholders = distinct.joinToString(",") { "?" }
        database.dbHelper.readableDatabase.rawQuery(
            "SELECT series_id, name, cover, cat_id, vg, lg, vq, vp, vr " +
                "FROM series WHERE playlist_id=? AND series_id IN ($placeholders)",
            arrayOf(playlistId) + distinct.map { it.toString() },
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Ids with no matching row are absent from the map; if an id appears on several
                // rows, the last row wins.
                val seriesId = cursor.getLong(0)
                val base = SeriesItem(
                    name = cursor.getString(1).orEmpty(),
                    seriesId = cursor.getLong(0),
                    cover = cursor.getString(2),
                    categoryId = cursor.getString(3).orEmpty(),
                )
                // Columns from index 4 on (vg, lg, vq, vp, vr) are applied onto the base item.
                results[seriesId] = SeriesVodColumns.applySeriesRow(base, cursor, start = 4)
            }
        }
        return results
    }
}
