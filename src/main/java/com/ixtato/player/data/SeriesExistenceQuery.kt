package com.ixtato.player.data

/** True when the series table has a row for the given (playlist, category). */
class SeriesExistenceQuery(
    private val db: PlaylistCatalogDao,
    private val playlistId: String,
    private val catId: String,
) {
    /**
     * LIMIT 1 stops at the first match. use closes the cursor, and moveToFirst is false when there
     * are no rows.
     */
    operator fun invoke(): Boolean =
        db.dbHelper.readableDatabase.rawQuery(
            "SELECT 1 FROM series WHERE playlist_id=? AND cat_id=? LIMIT 1",
            arrayOf(playlistId, catId)
        ).use { it.moveToFirst() }
}
