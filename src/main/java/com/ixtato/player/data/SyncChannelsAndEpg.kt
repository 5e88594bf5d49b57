/*
 * Runs the whole merge in one transaction on the IO dispatcher. A snapshot of stored channels,
 * keyed by stream id, is compared with the incoming list: new ids are inserted, changed rows are
 * updated, and ids no longer listed are deleted. Unchanged rows are not written at all. If any
 * step throws, the transaction ends without being marked successful, so none of the category,
 * channel or guide writes stay.
 */
package com.ixtato.player.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.EpgItem
import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Merges a fresh live sync into the local DB row by row, rebuilds the live categories,
 * and replaces the guide when it brings one. [epgByChannel] is keyed by stream id.
 */
suspend fun PlaylistCatalogDao.syncChannelsAndEpg(
    playlistId: String,
    categories: List<Category>,
    streams: List<LiveStream>,
    epgByChannel: Map<String, List<EpgItem>>,
) = withContext(Dispatchers.IO) {
    val db = dbHelper.writableDatabase
    db.beginTransaction()
    try {
        // ChRow holds exactly the compared columns, so data-class equality detects any change.
        // Because sort is included, a channel that only moved position is also rewritten.
        data class ChRow(
            val catId: String, val name: String, val icon: String?, val num: Int, val quality: String,
            val fps: Double, val tvArchive: Int, val archiveDays: Int, val sort: Int, val isAdult: Int, val audioChannels: Int,
            val tvgId: String?, val url: String?,
        )

        // Snapshot existing rows (id -> content).
        val existing = HashMap<Long, ChRow>(8192)
        db.rawQuery(
            "SELECT stream_id, cat_id, name, icon, num, quality, fps, tv_archive, archive_days, sort, is_adult, audio_channels, tvg_id, url " +
                "FROM channels WHERE playlist_id=?", arrayOf(playlistId)
        ).use { c ->
            while (c.moveToNext()) existing[c.getLong(0)] = ChRow(
                c.getString(1) ?: "", c.getString(2) ?: "", c.getString(3), c.getInt(4), c.getString(5) ?: "",
                c.getDouble(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getString(12), c.getString(13),
            )
        }

        // Live categories are rebuilt from scratch, and each category's sort is its index in the
        // incoming list.
        db.delete("categories", "playlist_id=? AND type='live'", arrayOf(playlistId))
        categories.forEachIndexed { s, cat ->
            db.insert("categories", null, ContentValues().apply {
                put("playlist_id", playlistId); put("type", "live"); put("cat_id", cat.id); put("name", cat.name); put("sort", s)
            })
        }

        // present gathers the incoming ids so the later pass can find stored channels missing from
        // this sync.
        val present = HashSet<Long>(streams.size)
        streams.forEachIndexed { s, st ->
            present.add(st.streamId)
            // Fields follow the same positional order as the snapshot so that equal content
            // compares equal. For example, a channel moved from index 3 to 4 differs only in sort
            // and gets an update.
            val row = ChRow(
                st.categoryId, st.name, st.icon, st.num, st.quality, st.fps, st.tvArchive, st.tvArchiveDuration, s, st.isAdult, st.audioChannels,
                st.epgChannelId, st.url,
            )
            val prev = existing[st.streamId]
            // The insert uses CONFLICT_REPLACE, so a conflicting row is replaced instead of
            // aborting the transaction.
            if (prev == null) {
                db.insertWithOnConflict("channels", null, ContentValues().apply {
                    put("playlist_id", playlistId); put("cat_id", st.categoryId); put("stream_id", st.streamId)
                    put("name", st.name); put("icon", st.icon); put("num", st.num); put("quality", st.quality)
                    put("fps", st.fps); put("audio_channels", st.audioChannels); put("tv_archive", st.tvArchive); put("archive_days", st.tvArchiveDuration)
                    put("sort", s); put("tvg_id", st.epgChannelId); put("is_adult", st.isAdult); put("url", st.url)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            } else if (prev != row) {
                db.update("channels", ContentValues().apply {
                    put("cat_id", st.categoryId); put("name", st.name); put("icon", st.icon); put("num", st.num)
                    put("quality", st.quality); put("fps", st.fps); put("audio_channels", st.audioChannels); put("tv_archive", st.tvArchive); put("archive_days", st.tvArchiveDuration)
                    put("sort", s); put("tvg_id", st.epgChannelId); put("is_adult", st.isAdult); put("url", st.url)
                }, "playlist_id=? AND stream_id=?", arrayOf(playlistId, st.streamId.toString()))
            }
        }

        // Drop channels the provider no longer lists.
        existing.keys.filter { it !in present }.forEach {
            db.delete("channels", "playlist_id=? AND stream_id=?", arrayOf(playlistId, it.toString()))
        }

        // Replace the guide (provider times are unix-seconds → store as ms). An empty one keeps the
        // stored guide, as an M3U playlist's comes from its XMLTV files.
        if (epgByChannel.isNotEmpty()) db.delete("epg", "playlist_id=?", arrayOf(playlistId))
        for ((channelId, entries) in epgByChannel) {
            // Guide keys that are not numeric stream ids are skipped.
            val sid = channelId.toLongOrNull() ?: continue
            for (e in entries) {
                db.insert("epg", null, ContentValues().apply {
                    put("playlist_id", playlistId); put("stream_id", sid)
                    // Seconds are multiplied by 1000, so a start of 1700000000 s is stored as
                    // 1700000000000 ms.
                    put("start", e.start * 1000L); put("stop", e.stop * 1000L); put("title", e.title)
                })
            }
        }
        // This is reached only when no step threw; endTransaction in finally then commits, and
        // otherwise it rolls back.
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}
