/*
 * Loads one playlist's VOD rows whose vg matches, in stored sort order, off the main thread.
 * Columns 0 to 6 build each VodStream, and the cursor is handed to SeriesVodColumns.applyVodRow
 * from column 7 onward for the rest.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlaylistCatalogDao.loadVodByGroup(playlistId: String, vg: String): List<VodStream> = withContext(Dispatchers.IO) {
    val out = ArrayList<VodStream>()
    // Null text columns fall back to empty strings, and ext falls back to mp4.
    dbHelper.readableDatabase.rawQuery(
        "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr FROM vod " +
            "WHERE playlist_id=? AND vg=? ORDER BY sort", arrayOf(playlistId, vg),
    ).use { c ->
        while (c.moveToNext()) out.add(
            SeriesVodColumns.applyVodRow(VodStream(
                streamId = c.getLong(0), name = c.getString(1) ?: "", icon = c.getString(2),
                ext = c.getString(3) ?: "mp4", categoryId = c.getString(4) ?: "", isAdult = c.getInt(5),
                url = c.getString(6) ?: "",
            ), c, 7)
        )
    }
    out
}
