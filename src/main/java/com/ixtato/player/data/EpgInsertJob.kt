/*
 * Stores one playlist's guide data in the epg table in one transaction. For each channel it first
 * deletes overlapping stored rows, then inserts every programme with start and stop shifted back
 * by AppSettings2.epgOffsetMs.
 */
package com.ixtato.player.data

import android.content.ContentValues

internal class EpgInsertJob(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val epgByChannel: Map<Long, List<Programme>>,
) {
    fun run() {
        // Nothing to store unless at least one channel has programmes.
        if (epgByChannel.values.all { it.isEmpty() }) return
        val database = database.dbHelper.writableDatabase
        database.beginTransaction()
        try {
            for ((streamId, items) in epgByChannel) {
                // A channel with an empty list yields null here and is skipped, so its stored
                // programmes stay untouched.
                val firstStart = items.minOfOrNull { it.startMs } ?: continue
                // The cutoff is shifted the same way as the inserted times. With firstStart 10000
                // and an offset of 3600, the cutoff is 6400.
                val chartStart = firstStart - AppSettings2.epgOffsetMs
                // Replace stored programmes that end after the earliest new one starts.
                database.delete(
                    "epg",
                    "playlist_id=? AND stream_id=? AND stop>?",
                    arrayOf(playlistId, streamId.toString(), chartStart.toString()),
                )
                for (programme in items) {
                    database.insert(
                        "epg", null,
                        ContentValues().apply {
                            put("playlist_id", playlistId)
                            put("stream_id", streamId)
                            put("start", programme.startMs - AppSettings2.epgOffsetMs)
                            put("stop", programme.stopMs - AppSettings2.epgOffsetMs)
                            put("title", programme.title)
                        },
                    )
                }
            }
            // This is only reached when every delete and insert has finished. Without it,
            // endTransaction in finally rolls back all changes, so a thrown exception leaves the
            // table as it was.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
