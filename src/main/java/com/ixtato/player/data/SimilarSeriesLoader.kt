/*
 * Finds other series in the same category of one playlist. It looks up the target's category and
 * vg value, fetches up to twice the limit of category peers in sort order, drops peers whose vg
 * matches the target's non-blank vg, then runs the rest through dedupeByKey with cover, vq and vr
 * selectors and keeps at most limit items.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem

class SimilarSeriesLoader(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val seriesId: Long,
    private val limit: Int
) {
    fun load(): List<SeriesItem> {
        val readDb = database.dbHelper.readableDatabase
        var categoryId: String? = null
        var rawTitle: String? = null
        readDb.rawQuery(
            "SELECT cat_id, vg FROM series WHERE playlist_id=? AND series_id=? LIMIT 1",
            arrayOf(playlistId, seriesId.toString())
        ).use { cur ->
            if (cur.moveToFirst()) {
                categoryId = cur.getString(0)
                rawTitle = cur.getString(1)
            }
        }
        // A series that is not found, or whose category is null or empty, yields no results.
        val catId = categoryId ?: return emptyList()
        if (catId.isEmpty()) return emptyList()

        // Over-fetching leaves room for filtering, e.g. limit 10 reads up to 20 rows before the
        // final take trims the result to 10.
        val fetchSize = limit * 2
        val candidates = ArrayList<SeriesItem>()
        readDb.rawQuery(
            "SELECT series_id, name, cover, vg, lg, vq, vp, vr FROM series " +
                "WHERE playlist_id=? AND cat_id=? AND series_id<>? " +
                "ORDER BY sort LIMIT $fetchSize",
            arrayOf(playlistId, catId, seriesId.toString())
        ).use { cur ->
            while (cur.moveToNext()) {
                val base = SeriesItem(
                    name = cur.getString(1).orEmpty(),
                    seriesId = cur.getLong(0),
                    cover = cur.getString(2),
                    categoryId = catId
                )
                // Index 3 is where the vg, lg, vq, vp and vr columns begin in this SELECT.
                candidates.add(SeriesVodColumns.applySeriesRow(base, cur, 3))
            }
        }

        val selfLang = rawTitle?.takeIf { !it.isBlank() }
        val others = ArrayList<SeriesItem>()
        for (item in candidates) {
            if (selfLang != null && item.vg == selfLang) continue
            others.add(item)
        }
        return LanguageTrackResolver.dedupeByKey(others, { it.cover }, { it.vq }, { it.vr }).take(limit)
    }
}
