/*
 * Looks up the cat_id of one channel by playlist and stream id, or returns null if no row matches.
 */
package com.ixtato.player.data

internal suspend fun ChannelCategoryQuery3(dao: PlaylistCatalogDao, playlistId: String, streamId: Long): String? =
    dao.dbHelper.readableDatabase.rawQuery(
        "SELECT cat_id FROM channels WHERE playlist_id=? AND stream_id=? LIMIT 1",
        arrayOf(playlistId, streamId.toString()),
    ).use { c -> if (c.moveToFirst()) c.getString(0) else null }
