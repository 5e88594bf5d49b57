package com.ixtato.player.data

/** Map of stream id -> category id for the playlist's channels whose tvg id starts with `aed.`. */
class ChannelCategoryQuery2(private val dbHelper: PlaylistCatalogDao, private val playlistId: String) {

    suspend fun run(): Map<Long, String> {
        val map = HashMap<Long, String>()
        // SQLite LIKE ignores ASCII case by default, so `AED.` ids also match.
        val cursor = dbHelper.dbHelper.readableDatabase.rawQuery(
            "SELECT stream_id, cat_id FROM channels WHERE playlist_id=? AND tvg_id LIKE 'aed.%'",
            arrayOf(playlistId),
        )
        // A null cat_id is stored as ""; a repeated stream_id keeps the last row.
        cursor.use { while (it.moveToNext()) map[it.getLong(0)] = it.getString(1) ?: "" }
        return map
    }
}
