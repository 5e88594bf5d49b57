package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

/** Whether the playlist has at least one VOD item in the given category. */
class VodExistenceCheck(private val owner: PlaylistCatalogDao, private val playlistId: String, private val categoryId: String) : suspend (CoroutineScope) -> Boolean {

    /**
     * LIMIT 1 stops at the first match. moveToFirst is true only if a row came back, and use
     * closes the cursor.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Boolean =
        owner.dbHelper.readableDatabase
            .rawQuery(
                "SELECT 1 FROM vod WHERE playlist_id=? AND cat_id=? LIMIT 1",
                arrayOf(playlistId, categoryId),
            ).use { it.moveToFirst() }
}
