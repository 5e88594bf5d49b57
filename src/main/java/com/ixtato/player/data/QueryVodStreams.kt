/*
 * Loads one playlist's VOD rows from the local catalog database, ordered by the sort column and
 * narrowed by either a search query or a category. A search clause takes precedence: categoryId is
 * then ignored and results are capped at 300. Adult filtering, when requested, runs in memory
 * afterwards.
 */
package com.ixtato.player.data

internal class QueryVodStreams(
    private val dao: PlaylistCatalogDao,
    private val query: String?,
    private val playlistId: String,
    private val categoryId: String?,
    private val filterAdult: Boolean
) {
    suspend fun run(): List<StreamItem> {
        val out = ArrayList<StreamItem>()
        var sql = "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, plot, year, rating, genre, vg, lg, vq, vp, vr FROM vod WHERE playlist_id=?"
        // When this returns null, the category branch or the whole-playlist branch runs.
        val nameFilter = PlaylistCatalogDao.buildNameFilter(this.dao, this.query)
        val args: Array<String>
        if (nameFilter != null) {
            sql += nameFilter.first
            args = arrayOf(this.playlistId, nameFilter.second)
        } else if (this.categoryId != null) {
            // The returned argument array replaces args entirely, so it must also bind
            // playlist_id.
            val pair = PlaylistCatalogDao.buildCategoryFilter(
                this.dao,
                this.playlistId,
                "vod",
                this.categoryId
            )
            sql += pair.first
            args = pair.second
        } else {
            args = arrayOf(this.playlistId)
        }
        sql += " ORDER BY sort"
        if (nameFilter != null) {
            sql += " LIMIT 300"
        }
        this@QueryVodStreams.dao.dbHelper.readableDatabase.rawQuery(sql, args).use { c ->
            while (c.moveToNext()) {
                out.add(PlaylistCatalogDao.readVodStream(c))
            }
        }
        if (!this@QueryVodStreams.filterAdult) {
            return out
        }
        val filtered = GroupStoreCompat.filterAdult(out, { it.name }, { it.categoryId }, { it.isAdult })
        if (nameFilter != null) {
            return filtered
        }
        // Non-search results that have a category also pass through loadSeriesGroups.
        return if (PlaylistCatalogDao.hasCategory(this@QueryVodStreams.categoryId)) {
            PlaylistCatalogDao.loadSeriesGroups(this@QueryVodStreams.dao, this@QueryVodStreams.playlistId, filtered)
        } else {
            filtered
        }
    }
}
