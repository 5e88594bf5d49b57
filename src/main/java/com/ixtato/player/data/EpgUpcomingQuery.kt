package com.ixtato.player.data

/**
 * Reports whether the stream has any EPG row ending at or after startTime, shifted by
 * AppSettings2.epgOffsetMs.
 */
class EpgUpcomingQuery(private val database: PlaylistCatalogDao, private val playlistId: String, private val streamId: Long, private val startTime: Long) {
    suspend fun query(): Boolean {
        val db = database.dbHelper
            .readableDatabase
        val args = arrayOf(playlistId, streamId.toString(), (startTime - AppSettings2.epgOffsetMs).toString())
        db.rawQuery("SELECT 1 FROM epg WHERE playlist_id=? AND stream_id=? AND stop>=? LIMIT 1", args)
            .use { cursor -> return cursor.moveToNext() }
    }
}
