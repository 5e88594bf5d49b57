/*
 * Looks up, in one query, the title of the programme airing now on each given stream of a
 * playlist. It also reports when the earliest of those programmes ends, in the caller's clock.
 */
package com.ixtato.player.data

internal class EpgQueryJob(
    @JvmField val streamIds: Collection<Long>,
    @JvmField val database: PlaylistCatalogDao,
    @JvmField val playlistId: String
) {
    fun run(): EpgNow {
        // Drops non-positive and duplicate ids and caps the list at 500, which bounds the number
        // of bound parameters.
        val ids = streamIds.filter { it > 0L }
            .distinct()
            .take(500)
        if (ids.isEmpty()) return EpgNow(titles = emptyMap(), until = 0L)
        val now = AppSettings2.currentTimeMs() - AppSettings2.epgOffsetMs
        val byStream = hashMapOf<Long, String>()
        var nextStart = Long.MAX_VALUE
        // One placeholder per stream id; only programmes airing at `now` match
        database.dbHelper.readableDatabase.rawQuery(
            "SELECT stream_id, title, stop FROM epg WHERE playlist_id=? AND stream_id IN (" +
                ids.joinToString(",") { "?" } + ") AND start<=? AND stop>?",
            arrayOf(playlistId) + ids.map(Long::toString) + arrayOf(now.toString(), now.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                if (id !in byStream) {
                    byStream[id] = cursor.getString(1).orEmpty()
                    nextStart = minOf(nextStart, cursor.getLong(2))
                }
            }
        }
        // Rows are kept first-come per stream, and until is the smallest kept stop plus the
        // offset, e.g. stops 1000 and 900 with offset 60 give 960. It is 0 when nothing is airing.
        return EpgNow(titles = byStream, until = if (byStream.isEmpty()) 0L else nextStart + AppSettings2.epgOffsetMs)
    }
}
