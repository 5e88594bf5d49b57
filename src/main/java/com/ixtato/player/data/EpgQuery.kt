/*
 * Loads up to 40 guide entries for one stream, ordered by start, leaving out entries that ended
 * more than two hours before the current time.
 */
package com.ixtato.player.data

internal suspend fun EpgQuery(dao: PlaylistCatalogDao, playlistId: String, streamId: Long): List<Programme> {
            val list = mutableListOf<Programme>()
            dao.dbHelper.readableDatabase.rawQuery(
                "SELECT start, stop, title FROM epg WHERE playlist_id=? AND stream_id=? AND stop>=? ORDER BY start LIMIT 40",
                arrayOf(playlistId, streamId.toString(), (AppSettings2.currentTimeMs() - AppSettings2.epgOffsetMs - 2 * 60 * 60_000).toString()),
            ).use { c ->
                while (c.moveToNext()) {
                    // A null title becomes an empty string.
                    val title = c.getString(2).orEmpty()
                    // Stored times lack epgOffsetMs, so the query cutoff subtracts it. With an
                    // offset of 3,600,000, a stored stop of 0 becomes 3,600,000.
                    list += Programme(title, "", c.getLong(0) + AppSettings2.epgOffsetMs, c.getLong(1) + AppSettings2.epgOffsetMs)
                }
            }
            return list
}
