/*
 * Loads a playlist's series rows. A name search takes priority over the category filter, and with
 * no filter at all every row of the playlist is read. Unsorted calls get the raw rows. Sorted
 * calls deduplicate by group and language keys and, only without a search, group magnet
 * categories.
 */
package com.ixtato.player.data

/** Liste des séries d'une playlist, filtrée par recherche ou par catégorie. */
internal class SeriesListLoader(
    private val repository: PlaylistCatalogDao,
    private val search: String?,
    private val playlistId: String,
    private val category: String?,
    private val sorted: Boolean,
) {

    suspend operator fun invoke(): List<SeriesItem> {
        val out = mutableListOf<SeriesItem>()
        val sql = StringBuilder(
            "SELECT series_id, name, cover, cat_id, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                "FROM series WHERE playlist_id=?",
        )
        val nameClause = repository.buildNameFilter(search)
        // When a search clause exists, category is ignored entirely.
        val args = when {
            nameClause != null -> { sql.append(nameClause.first); arrayOf(playlistId, nameClause.second) }
            category != null -> {
                val categoryClause = repository.buildCategoryFilter(playlistId, "series", category)
                sql.append(categoryClause.first); categoryClause.second
            }
            else -> arrayOf(playlistId)
        }
        sql.append(" ORDER BY sort")
        // Only search results are capped at 300 rows, while category and full listings are
        // unbounded.
        if (nameClause != null) sql.append(" LIMIT 300")
        repository.dbHelper.readableDatabase.rawQuery(sql.toString(), args).use { cursor ->
            while (cursor.moveToNext()) out += PlaylistCatalogDao.readSeriesItem(cursor)
        }
        // Skips deduplication, so duplicate group and language entries stay in the result.
        if (!sorted) return out
        val included = CatalogDeduper.dedupeByKey(out, { it.groupKey }, { it.langKey }, { it.title })
        return when {
            nameClause != null -> included
            !PlaylistCatalogDao.isMagnetCategory(category) -> included
            else -> repository.loadSeriesGroups(playlistId, included)
        }
    }
}
