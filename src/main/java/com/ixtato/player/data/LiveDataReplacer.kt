/*
 * Rewrites one playlist's live categories, channels and EPG rows in SQLite inside a single
 * transaction, so readers never see old and new rows mixed. Old rows are deleted first, then each
 * list is inserted with its position stored as sort. If any step throws, setTransactionSuccessful
 * is skipped and endTransaction rolls everything back.
 */
package com.ixtato.player.data

import android.content.ContentValues
import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.EpgItem
import com.ixtato.player.core.net.LiveStream

/** 在单个事务内替换某播放列表的直播分类、频道与 EPG。 */
class LiveDataReplacer(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val categories: List<Category>,
    private val streams: List<LiveStream>,
    private val epgByStream: Map<String, List<EpgItem>>,
) {
    fun replace() {
        val db = database.dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // Only live-type categories are cleared, while all channels and epg rows for the
            // playlist are deleted regardless of type.
            db.delete("categories", "playlist_id=? AND type='live'", arrayOf(playlistId))
            db.delete("channels", "playlist_id=?", arrayOf(playlistId))
            db.delete("epg", "playlist_id=?", arrayOf(playlistId))
            categories.forEachIndexed { i, c ->
                db.insert("categories", null, ContentValues().apply {
                    put("playlist_id", playlistId); put("type", "live")
                    put("cat_id", c.id); put("name", c.name); put("sort", i)
                })
            }
            streams.forEachIndexed { i, s ->
                db.insert("channels", null, ContentValues().apply {
                    put("playlist_id", playlistId); put("cat_id", s.categoryId)
                    put("stream_id", s.streamId); put("name", s.name)
                    put("icon", s.icon); put("num", s.num)
                    put("quality", s.quality); put("fps", s.fps)
                    put("audio_channels", s.audioChannels); put("tv_archive", s.tvArchive)
                    put("archive_days", s.tvArchiveDuration)
                    put("sort", i); put("tvg_id", s.epgChannelId)
                    put("is_adult", s.isAdult); put("url", s.url)
                })
            }
            // Each EPG map key is parsed as a stream id, and a non-numeric key is skipped together
            // with all of its items.
            epgByStream.forEach { (sid, items) ->
                sid.toLongOrNull()?.let { id ->
                    items.forEach { e ->
                        db.insert("epg", null, ContentValues().apply {
                            put("playlist_id", playlistId); put("stream_id", id)
                            // Times are multiplied by 1000 to turn seconds into milliseconds, so
                            // 90 becomes 90000.
                            put("start", e.start * 1000L); put("stop", e.stop * 1000L)
                            put("title", e.title)
                        })
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
    }
}
