/*
 * Reads the vg column for one series of one playlist through a parameterised query, returning null
 * when no row matches or the value is blank.
 */
package com.ixtato.player.data

/** Reads the non-blank vg column of a series, or null. */
internal class SeriesVgQuery(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val seriesId: Long,
) {
    operator fun invoke(): String? {
        // The series id is bound as text, and use closes the cursor on every return path.
        database.dbHelper.readableDatabase.rawQuery("SELECT vg FROM series WHERE playlist_id=? AND series_id=? LIMIT 1",
            arrayOf(playlistId, seriesId.toString())).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0)?.takeIf { it.isNotBlank() } else null
        }
    }
}
