/*
 * Replaces one playlist's categories of one type in a single transaction. If any delete or insert
 * throws, endTransaction runs without setTransactionSuccessful and rolls everything back.
 */
package com.ixtato.player.data

import android.content.ContentValues
import com.ixtato.player.core.net.Category

fun PlaylistCatalogDao.replaceCategoriesTx(playlistId: String, type: String, categories: List<Category>) {
    val db = dbHelper.writableDatabase
    db.beginTransaction()
    try {
        db.delete("categories", "playlist_id=? AND type=?", arrayOf(playlistId, type))
        categories.forEachIndexed { index, c ->
            db.insert("categories", null, ContentValues().apply {
                put("playlist_id", playlistId)
                put("type", type)
                put("cat_id", c.id)
                put("name", c.name)
                // The position in the given list becomes the sort value, so the third category
                // gets 2.
                put("sort", index)
            })
        }
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}
