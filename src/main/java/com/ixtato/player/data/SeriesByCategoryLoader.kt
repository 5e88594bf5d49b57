/*
 * Reads the series rows of one playlist whose vg column equals the group key, in sort order, and
 * turns each row into a SeriesItem.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem

class SeriesByCategoryLoader(
    private val dbHelper: PlaylistCatalogDao,
    private val playlistId: String,
    private val groupKey: String
) {
    fun load(): List<SeriesItem> {
        val out = ArrayList<SeriesItem>()
        dbHelper.dbHelper.readableDatabase.rawQuery(
            "SELECT series_id, name, cover, cat_id, vg, lg, vq, vp, vr FROM series " +
                "WHERE playlist_id=? AND vg=? ORDER BY sort",
            arrayOf(playlistId, groupKey)
        ).use { c ->
            while (c.moveToNext()) {
                // A null name or category becomes an empty string, while a null cover stays null.
                val base = SeriesItem(
                    seriesId = c.getLong(0), name = c.getString(1) ?: "",
                    cover = c.getString(2), categoryId = c.getString(3) ?: "",
                )
                // The cursor and start index 4 go to applySeriesRow, because vg follows the four
                // base columns; its result is what gets added.
                out.add(SeriesVodColumns.applySeriesRow(base, c, 4))
            }
        }
        return out
    }
}
