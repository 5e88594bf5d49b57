/*
 * Trims the names, drops blank ones and ones that repeat apart from case, then runs one query that
 * matches series names without regard to case and builds a SeriesItem from each row.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem

/** Looks up series of [playlistId] by name (case-insensitive, at most 300 names), keyed by lowercase name. */
class SeriesByNameLoader(
    private val names: Collection<String>,
    private val db: PlaylistCatalogDao,
    private val playlistId: String,
) {
    fun load(): Map<String, SeriesItem> {
        val list = names.map { it.trim() }.filter { it.isNotEmpty() }
            .distinctBy { it.lowercase() }.chunked(300)
        if (list.isEmpty()) return emptyMap()
        val out = HashMap<String, SeriesItem>()
        val chunk = list[0]
        // Builds one placeholder per name, so three names give "?,?,?"; the playlist id binds to
        // the earlier "?", so it leads the argument array.
        val ph = chunk.joinToString(",") { "?" }
        db.dbHelper.readableDatabase.rawQuery(
            "SELECT series_id, name, cover, cat_id, vg, lg, vq, vp, vr FROM series " +
                "WHERE playlist_id=? AND name COLLATE NOCASE IN ($ph)",
            arrayOf(playlistId) + chunk,
        ).use { c ->
            while (c.moveToNext()) {
                val s = SeriesItem(
                    name = c.getString(1) ?: "", seriesId = c.getLong(0),
                    cover = c.getString(2), categoryId = c.getString(3) ?: "",
                )
                val withVod = SeriesVodColumns.applySeriesRow(s, c, 4)
                // Keeps only the first row for each lowercased name, so later rows with the same
                // name are ignored.
                out.putIfAbsent(withVod.name.lowercase(), withVod)
            }
        }
        return out
    }
}
