/*
 * Replaces a playlist's EPG rows in one SQLite transaction: all of its old rows are deleted, then
 * one row is inserted per item under numeric channel keys. If anything throws, endTransaction runs
 * without the success mark, so the delete is rolled back too.
 */
package com.ixtato.player.data

import android.content.ContentValues
import com.ixtato.player.core.net.EpgItem

suspend fun saveEpgCoroutine(helper: PlaylistCatalogDao, playlistId: String, entriesByChannel: Map<String, List<EpgItem>>) {
    val writableDatabase = helper.dbHelper.writableDatabase
    writableDatabase.beginTransaction()
    try {
        writableDatabase.delete("epg", "playlist_id=?", arrayOf(playlistId))
        for ((key, value) in entriesByChannel) {
            val streamId = key.toLongOrNull()
            // Keys that are not numeric stream ids are skipped.
            if (streamId != null) {
                for (epgItem in value) {
                    val row = ContentValues()
                    row.put("playlist_id", playlistId)
                    row.put("stream_id", streamId)
                    // Start and stop are multiplied by 1000 as Long values, so a start of 60 is
                    // stored as 60000.
                    row.put("start", epgItem.start * 1000L)
                    row.put("stop", epgItem.stop * 1000L)
                    row.put("title", epgItem.title)
                    writableDatabase.insert("epg", null, row)
                }
            }
        }
        writableDatabase.setTransactionSuccessful()
    } finally {
        writableDatabase.endTransaction()
    }
}
