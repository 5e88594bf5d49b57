/*
 * Collects the distinct category ids used by one playlist's channels, reading the first column of
 * each row from the readable database.
 */
package com.ixtato.player.data

/** Id delle categorie che hanno almeno un canale nella playlist. */
internal class CategoryIdsQuery(
    private val channelStore: PlaylistCatalogDao,
    private val playlistId: String,
) {
    suspend fun query(): Set<String> {
        val result = HashSet<String>()
        channelStore.dbHelper.readableDatabase.rawQuery(
            "SELECT DISTINCT cat_id FROM channels WHERE playlist_id=?",
            arrayOf(playlistId),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Null cat_id values are skipped, so the set holds only non-null ids and is empty
                // when no rows match.
                cursor.getString(0)?.let { result += it }
            }
        }
        return result
    }
}
