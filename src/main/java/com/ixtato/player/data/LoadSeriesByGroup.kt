/*
 * Reads, on the IO dispatcher, the series rows of one playlist whose vg column equals vg, in sort
 * order, as SeriesItems.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The series of one variant group [vg], in stored sort order; the series side of [loadVodByGroup]. */
suspend fun PlaylistCatalogDao.loadSeriesByGroup(playlistId: String, vg: String): List<SeriesItem> = withContext(Dispatchers.IO) {
    val out = ArrayList<SeriesItem>()
    // A null name or category becomes an empty string; applySeriesRow gets the cursor and index 4,
    // where vg through vr start, and use closes the cursor.
    dbHelper.readableDatabase.rawQuery(
        "SELECT series_id, name, cover, cat_id, vg, lg, vq, vp, vr FROM series " +
            "WHERE playlist_id=? AND vg=? ORDER BY sort", arrayOf(playlistId, vg),
    ).use { c ->
        while (c.moveToNext()) out.add(
            SeriesVodColumns.applySeriesRow(SeriesItem(
                seriesId = c.getLong(0), name = c.getString(1) ?: "", cover = c.getString(2),
                categoryId = c.getString(3) ?: "",
            ), c, 4)
        )
    }
    out
}
