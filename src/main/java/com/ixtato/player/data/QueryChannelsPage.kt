/*
 * Loads one page of a playlist's channels plus the count of all channels passing the same filter.
 * The WHERE clause and its arguments are built once and reused by both the COUNT query and the
 * page query, so the total and the list agree on filters. The page is ordered by the sort column
 * and capped at limit rows.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream

/**
 * Pagina canali di una playlist in ordine `sort`: applica il filtro
 * categoria + contenuti adulti nel WHERE e torna, insieme alla lista,
 * il totale filtrato.
 */
internal class QueryChannelsPage(
    private val catId: String?,
    private val hideAdult: Boolean,
    private val channelStore: PlaylistCatalogDao,
    private val limit: Int,
    private val playlistId: String,
) {
    suspend fun query(): Pair<List<LiveStream>, Int> {
        val where = StringBuilder(" WHERE playlist_id=?")
        val args = mutableListOf(playlistId)
        if (catId != null) {
            where.append(" AND cat_id=?")
            args += catId
        }
        // For catId "5" with hideAdult set, the clause becomes playlist_id=? AND cat_id=? AND
        // (is_adult IS NULL OR is_adult<>1) with arguments playlistId and "5"; a null is_adult
        // counts as not adult.
        if (hideAdult) where.append(" AND (is_adult IS NULL OR is_adult<>1)")
        val whereArgs = args.toTypedArray()
        val database = channelStore.dbHelper.readableDatabase
        val total = database.rawQuery("SELECT COUNT(*) FROM channels$where", whereArgs).use {
            if (it.moveToFirst()) {
                it.getInt(
                    0,
                )
            } else {
                0
            }
        }
        val list = mutableListOf<LiveStream>()
        database.rawQuery(
            "SELECT stream_id, name, icon, num, quality, fps, tv_archive, archive_days, " +
                "cat_id, is_adult, url, audio_channels FROM channels$where " +
                "ORDER BY sort LIMIT $limit",
            whereArgs,
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read by their SELECT position, so index 3 (num) is passed first;
                // null name, category, quality and url become empty strings.
                list += LiveStream(
                    cursor.getInt(3),
                    cursor.getString(1) ?: "",
                    cursor.getLong(0),
                    cursor.getString(2),
                    categoryId = cursor.getString(8) ?: "",
                    tvArchive = cursor.getInt(6),
                    tvArchiveDuration = cursor.getInt(7),
                    quality = cursor.getString(4) ?: "",
                    fps = cursor.getDouble(5),
                    isAdult = cursor.getInt(9),
                    url = cursor.getString(10) ?: "",
                    audioChannels = cursor.getInt(11),
                )
            }
        }
        return list to total
    }
}
