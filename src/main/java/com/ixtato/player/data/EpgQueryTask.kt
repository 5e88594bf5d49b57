/*
 * Loads one stream's programme guide for a playlist as a callable suspend task. Invoking it runs a
 * single SQL query and maps each row to a Programme, keeping the rows in start order.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

class EpgQueryTask(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val streamId: Long
) : suspend (CoroutineScope) -> List<Programme> {
    override suspend fun invoke(scope: CoroutineScope): List<Programme> {
        val items = ArrayList<Programme>()
        // The query returns at most 400 rows, ordered by start, so a stream with more entries
        // yields only its earliest 400. No match gives an empty list, and the scope argument is
        // never used.
        database.dbHelper.getReadableDatabase().rawQuery(
            "SELECT start, stop, title FROM epg WHERE playlist_id=? AND stream_id=? ORDER BY start LIMIT 400",
            arrayOf(playlistId, streamId.toString()),
        )
            .use { c ->
                while (c.moveToNext()) {
                    // Both times get AppSettings2.epgOffsetMs added, and a null title becomes
                    // an empty string.
                    items.add(
                        Programme(
                            startMs = c.getLong(0) + AppSettings2.epgOffsetMs,
                            stopMs = c.getLong(1) + AppSettings2.epgOffsetMs,
                            title = c.getString(2).orEmpty(),
                            description = ""
                        )
                    )
                }
            }
        return items
    }
}
