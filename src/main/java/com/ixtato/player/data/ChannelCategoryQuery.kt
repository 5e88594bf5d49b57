/*
 * Reads the matching channel rows straight from the DAO's SQLite helper and returns their category
 * ids in cursor order, without switching dispatcher.
 */
package com.ixtato.player.data

import java.util.ArrayList

/** Distinct, non-blank category ids of the playlist's channels whose tvg_id starts with "aed.". */
internal class ChannelCategoryQuery(
    private val store: PlaylistCatalogDao,
    private val playlistId: String,
) {
    suspend operator fun invoke(): List<String> {
        val categoryIds = ArrayList<String>()
        // playlistId is bound as a query argument, while the LIKE pattern is fixed in the SQL.
        store.dbHelper.readableDatabase
            .rawQuery(
                "SELECT DISTINCT cat_id FROM channels WHERE playlist_id=? AND tvg_id LIKE 'aed.%'",
                arrayOf(playlistId),
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val categoryId = cursor.getString(0)
                    // Null and blank ids are skipped, so rows "a", null and " " yield ["a"].
                    if (categoryId != null) {
                        categoryId.takeIf { it.isNotBlank() }?.let { categoryIds.add(it) }
                    }
                }
            }
        // The list is empty when no channel matches, and SQL DISTINCT keeps the ids unique.
        return categoryIds
    }
}
