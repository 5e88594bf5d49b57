/*
 * Replaces the series rows of one playlist category inside a single SQLite transaction. It deletes
 * the existing rows, inserts each item with its list index as sort, and then commits. An exception
 * skips the commit, so the rows are rolled back. When a release date is missing or its first four
 * characters are not numeric, year is left unset; "2019-05-01" gives 2019.
 */
package com.ixtato.player.data

import android.content.ContentValues
import com.ixtato.player.core.net.SeriesItem

/** 在单个事务内替换某分类下的剧集列表。 */
class SeriesSaver(private val database: PlaylistCatalogDao, private val playlistId: String, private val categoryId: String, private val items: List<SeriesItem>) {
    fun save() {
        val db = database.dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // Deletion is keyed on the categoryId parameter, so an empty items list simply clears
            // that category.
            db.delete("series", "playlist_id=? AND cat_id=?", arrayOf(playlistId, categoryId))
            items.forEachIndexed { i, s ->
                db.insert("series", null, ContentValues().apply {
                    put("playlist_id", playlistId); put("cat_id", s.categoryId); put("series_id", s.seriesId)
                    put("name", s.name); put("cover", s.cover); put("sort", i)
                    put("plot", s.plot)
                    // 取发行日期前四位作为年份。
                    s.releaseDate?.take(4)?.toIntOrNull()?.let { put("year", it) }
                    put("rating", s.rating); put("genre", s.genre)
                    put("vg", s.vg); put("lg", s.lg)
                    put("vq", s.vq); put("vp", s.vp); put("vr", s.vr)
                })
            }
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
    }
}
