/*
 * Deletes every row carrying one playlist id from six catalog tables on the IO dispatcher, inside
 * a single transaction so either all tables are cleared or none are.
 */
package com.ixtato.player.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes one playlist's catalog rows from the local store.
 */
class PlaylistDeleteTask(
    private val db: PlaylistCatalogDao,
    private val playlistId: String,
) {
    /**
     * Each listed table needs a playlist_id column; otherwise its delete throws and the whole
     * transaction rolls back.
     */
    private val tables = listOf("categories", "channels", "epg", "vod", "series", "sync_meta")

    suspend fun run() = withContext(Dispatchers.IO) {
        val writable = db.dbHelper.writableDatabase
        writable.beginTransaction()
        try {
            for (table in tables) {
                writable.delete(table, "playlist_id=?", arrayOf(playlistId))
            }
            // Without this call, endTransaction discards every delete above.
            writable.setTransactionSuccessful()
        } finally {
            writable.endTransaction()
        }
    }
}
