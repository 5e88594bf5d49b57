/*
 * Builds one parameterised query over the channels table for a single playlist and narrows it by
 * either a name filter from PlaylistCatalogDao or a category. It then maps each cursor row to a
 * LiveStream in stored sort order.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream

/**
 * Loads channels from the on-device SQLite catalogue. Honours a search filter or a selected
 * category, ordered by the stored sort position.
 */
class ChannelListLoader(
    private val playlistDao: PlaylistCatalogDao,
    private val searchText: String,
    private val playlistId: String,
    private val categoryId: String?,
) {
    fun load(): List<LiveStream> {
        val streams = mutableListOf<LiveStream>()
        val sql = StringBuilder(
            "SELECT stream_id, name, icon, num, quality, fps, tv_archive, archive_days, " +
                "cat_id, is_adult, url, audio_channels FROM channels WHERE playlist_id=?",
        )
        val filter = PlaylistCatalogDao.buildNameFilter(searchText)
        val args: Array<String>
        // The name filter wins: when it is present, categoryId is ignored and the result is capped
        // at 300 rows. The args array must follow the placeholder order, with the playlist id
        // first and then the filter or category value.
        if (filter != null) {
            sql.append(filter.first)
            args = arrayOf(playlistId, filter.second)
        } else if (categoryId != null) {
            sql.append(" AND cat_id=?")
            args = arrayOf(playlistId, categoryId)
        } else {
            args = arrayOf(playlistId)
        }
        sql.append(" ORDER BY sort")
        if (filter != null) sql.append(" LIMIT 300")

        // The cursor indexes match the SELECT column order. Null text columns become empty
        // strings, except icon, which is passed through as read.
        playlistDao.dbHelper.readableDatabase.rawQuery(sql.toString(), args).use { c ->
            while (c.moveToNext()) {
                streams += LiveStream(
                    streamId = c.getLong(0),
                    name = c.getString(1) ?: "",
                    icon = c.getString(2),
                    num = c.getInt(3),
                    quality = c.getString(4) ?: "",
                    fps = c.getDouble(5),
                    tvArchive = c.getInt(6),
                    tvArchiveDuration = c.getInt(7),
                    categoryId = c.getString(8) ?: "",
                    isAdult = c.getInt(9),
                    url = c.getString(10) ?: "",
                    audioChannels = c.getInt(11),
                )
            }
        }
        return streams
    }
}
