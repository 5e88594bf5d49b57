/*
 * Looks up VOD rows of one playlist for a batch of stream ids with a single parameterised IN query
 * and returns them keyed by stream id. The id list is cleaned and capped before the query is
 * built.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.VodStream

/** Загружает VodStream по набору ID. */
internal class VodByIdsLoader(
    private val streamIds: Collection<Long>,
    private val repository: PlaylistCatalogDao,
    private val playlistId: String,
) {
    internal suspend fun load(): Map<Long, VodStream> {
        // Drops ids that are zero or negative, removes duplicates and keeps at most 500 in
        // first-seen order, so [3, 0, 3, 7] becomes [3, 7].
        val ids = streamIds.filter { it > 0L }.asSequence().distinct().take(500).toList()
        if (ids.isEmpty()) return emptyMap()
        val result = HashMap<Long, VodStream>()
        val placeholders = ids.joinToString(",") { "?" }
        val sql = "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr " +
            "FROM vod WHERE playlist_id=? AND stream_id IN (" + placeholders + ")"
        // The arguments are playlistId followed by each id as a string, which matches the first ?
        // and then the IN placeholders in order.
        repository.dbHelper.readableDatabase.rawQuery(sql, arrayOf(playlistId) + ids.map { it.toString() }.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val sid = c.getLong(0)
                // Keyed by stream id, so ids with no matching row are absent; columns from index 7
                // go to applyVodRow.
                result[sid] = SeriesVodColumns.applyVodRow(VodStream(
                    name = c.getString(1) ?: "",
                    streamId = c.getLong(0),
                    icon = c.getString(2),
                    categoryId = c.getString(4) ?: "",
                    ext = c.getString(3) ?: "mp4",
                    isAdult = c.getInt(5),
                    url = c.getString(6) ?: "",
                ), c, 7)
            }
        }
        return result
    }
}
