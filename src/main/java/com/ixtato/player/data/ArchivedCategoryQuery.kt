/*
 * Collects the distinct category ids of a playlist's channels that have a positive archive value,
 * read from the local channels table.
 */
package com.ixtato.player.data

class ArchivedCategoryQuery(private val database: PlaylistCatalogDao, private val playlistId: String) {
    suspend fun query(): Set<String> = buildSet {
        database.dbHelper.readableDatabase.rawQuery("SELECT DISTINCT cat_id FROM channels WHERE playlist_id=? AND tv_archive>0", arrayOf(playlistId)).use { c ->
            while (c.moveToNext()) c.getString(0)?.let(::add)
        }
    }
}
