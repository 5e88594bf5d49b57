/*
 * Swaps one stream's EPG programme rows for a new list inside a single SQLite transaction.
 */
package com.ixtato.player.data

import android.content.ContentValues

suspend fun PlaylistCatalogDao.replaceStreams(
    playlistId: String,
    streamId: Long,
    items: List<Programme>,
) {
    // An empty list leaves the existing rows untouched instead of clearing them.
    if (items.isEmpty()) return
    // Replaces this stream's programme rows in a single transaction.
    val db2 = dbHelper.writableDatabase
    db2.beginTransaction()
    try {
        db2.delete(
            "epg",
            "playlist_id=? AND stream_id=?",
            arrayOf(playlistId, streamId.toString())
        )
        items.forEach { row ->
            db2.insert(
                "epg",
                null,
                ContentValues().apply {
                    put("playlist_id", playlistId)
                    put("stream_id", streamId)
                    // Times are shifted by the configured offset, so an offset of 3600000 stores a
                    // start one hour earlier.
                    put("start", row.startMs - AppSettings2.epgOffsetMs)
                    put("stop", row.stopMs - AppSettings2.epgOffsetMs)
                    put("title", row.title)
                })
        }
        db2.setTransactionSuccessful()
    } finally {
        // If an exception skips setTransactionSuccessful, the delete and all inserts are rolled
        // back.
        db2.endTransaction()
    }
}
