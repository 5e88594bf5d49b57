package com.ixtato.player.data

/** Loads the now-playing title per stream of a playlist from the stored EPG. */
internal class EpgTitleLoader(
    private val dbHelper: PlaylistCatalogDao,
    private val playlistId: String,
) {
    fun load(): HashMap<Long, String> {
        // Stored times exclude the EPG offset, so now is shifted back by it.
        val nowMs = (AppSettings2.currentTimeMs() - AppSettings2.epgOffsetMs).toString()
        val out = HashMap<Long, String>()
        dbHelper.dbHelper.readableDatabase.rawQuery(
            "SELECT stream_id, title FROM epg WHERE playlist_id=? AND start<=? AND stop>?",
            arrayOf(playlistId, nowMs, nowMs),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val cid = cursor.getLong(0)
                // The first row seen for a stream wins, and the query has no ORDER BY. A null
                // title becomes "".
                if (cid !in out) out[cid] = cursor.getString(1).orEmpty()
            }
        }
        return out
    }
}
