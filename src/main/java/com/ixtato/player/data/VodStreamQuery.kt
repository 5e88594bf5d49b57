/*
 * Looks up one vod row by playlist id and stream id and fills a VodStream from its first eight
 * columns. SeriesVodColumns.applyVodRow then reads the columns from index 8 onwards (vg, lg, vq,
 * vp, vr).
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.VodStream

/** Single-row VOD lookup by playlist and stream id. */
class VodStreamQuery(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val streamId: Long,
) {
    /**
     * Returns null when no row matches; use closes the cursor on every path, including that early
     * return.
     */
    fun query(): VodStream? {
        return database.dbHelper.readableDatabase.rawQuery(
            "SELECT name, icon, ext, url, plot, year, rating, genre, vg, lg, vq, vp, vr FROM vod WHERE playlist_id=? AND stream_id=? LIMIT 1",
            arrayOf(playlistId, streamId.toString()),
        ).use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            // A missing name or url becomes an empty string and a missing ext becomes mp4; year is
            // checked with isNull so a NULL stays null.
            val base = VodStream(
                streamId = streamId,
                name = cursor.getString(0).orEmpty(),
                icon = cursor.getString(1),
                ext = cursor.getString(2) ?: "mp4",
                url = cursor.getString(3).orEmpty(),
                plot = cursor.getString(4),
                year = if (cursor.isNull(5)) null else cursor.getInt(5),
                rating = cursor.getString(6),
                genre = cursor.getString(7),
            )
            SeriesVodColumns.applyVodRow(base, cursor, 8)
        }
    }
}
