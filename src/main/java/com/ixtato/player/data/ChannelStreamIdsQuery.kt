package com.ixtato.player.data

/**
 * Maps each tvg_id of one playlist's channels to the stream ids that carry it.
 * The cursor is closed before the map is returned.
 */
class ChannelStreamIdsQuery(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
) {
    suspend operator fun invoke(): Map<String, List<Long>> {
        val map = HashMap<String, MutableList<Long>>()
        // Rows with a null or empty tvg_id are dropped in SQL, so every key is non-empty.
        database.dbHelper.readableDatabase.rawQuery(
            "SELECT tvg_id, stream_id FROM channels WHERE playlist_id=? " +
                "AND tvg_id IS NOT NULL AND tvg_id<>''",
            arrayOf(playlistId),
        ).use { c ->
            while (c.moveToNext()) map.getOrPut(c.getString(0)) { ArrayList() }.add(c.getLong(1))
        }
        // Empty map if no channel matches.
        return map
    }
}
