/*
 * Reconciles the channels table for one playlist category with a freshly fetched list of live
 * streams inside one SQLite transaction. It loads the category's current rows, plus the name and
 * icon of incoming streams already filed under other categories of the playlist. It then inserts,
 * updates or moves each stream and reassigns sort slots by list order. Rows no longer sent are
 * deleted along with their EPG rows, and EPG rows are also cleared for streams that are new or
 * whose name or icon changed.
 */
package com.ixtato.player.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixtato.player.core.net.LiveStream

internal class ChannelDbSync(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val categoryId: String,
    private val streams: List<LiveStream>
) {
    /**
     * Returns the ids whose EPG was cleared for being new or changed; ids deleted as missing are
     * not in the result. Everything runs in one transaction, so an exception before
     * setTransactionSuccessful rolls back every insert, update and delete.
     */
    fun sync(): Set<Long> {
        val db = database.dbHelper.writableDatabase
        // Channels whose name or icon changed; their EPG rows are cleared below.
        val epgSuspect = mutableSetOf<Long>()
        db.beginTransaction()
        try {
            // Current rows of this category keyed by stream id; they are the change baseline and
            // reveal which streams vanished.
            val existing = HashMap<Long, ChannelRow>(256)
            db.rawQuery(
                "SELECT stream_id, cat_id, name, icon, num, quality, fps, tv_archive, archive_days, sort, is_adult, audio_channels, url, tvg_id FROM channels WHERE playlist_id=? AND cat_id=?",
                arrayOf(playlistId, categoryId)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    existing[cursor.getLong(0)] = ChannelRow(
                        catId = cursor.getString(1).orEmpty(),
                        name = cursor.getString(2).orEmpty(),
                        icon = cursor.getString(3),
                        num = cursor.getInt(4),
                        quality = cursor.getString(5).orEmpty(),
                        fps = cursor.getDouble(6),
                        tvArchive = cursor.getInt(7),
                        archiveDays = cursor.getInt(8),
                        sort = cursor.getInt(9),
                        isAdult = cursor.getInt(10),
                        audioChannels = cursor.getInt(11),
                        url = cursor.getString(12),
                        tvgId = cursor.getString(13)
                    )
                }
            }
            // Name and icon of incoming streams stored under another category of this playlist,
            // which are moved here rather than inserted. The query is skipped for an empty list,
            // which would leave the IN list empty.
            val known = HashMap<Long, Pair<String, String?>>()
            if (streams.isNotEmpty()) {
                db.rawQuery(
                    "SELECT stream_id, name, icon FROM channels WHERE playlist_id=? AND cat_id<>? AND stream_id IN (" + streams.joinToString(",") { it.streamId.toString() } + ")",
                    arrayOf(playlistId, categoryId)
                ).use { cursor ->
                    while (cursor.moveToNext()) known[cursor.getLong(0)] = cursor.getString(1).orEmpty() to cursor.getString(2)
                }
            }
            // Existing sort values ascending, handed out again in list order so the category keeps
            // its positions within the playlist.
            val sorts = existing.values.map { it.sort }.sorted()
            var nextSort = 0
            // A category with no rows starts after the playlist's highest sort, or at 0 when the
            // playlist has no channels.
            if (sorts.isEmpty()) {
                db.rawQuery("SELECT COALESCE(MAX(sort), -1) + 1 FROM channels WHERE playlist_id=?", arrayOf(playlistId)).use { cursor ->
                    nextSort = if (cursor.moveToFirst()) cursor.getInt(0) else 0
                }
            }
            val incomingIds = HashSet<Long>(streams.size)
            streams.forEachIndexed { index, stream ->
                incomingIds += stream.streamId
                val old = existing[stream.streamId]
                // Reuse the category's existing sort slots, then continue past the last one.
                val sort = when {
                    // Example: sorts [10, 12, 15] with five streams gives 10, 12, 15, then 15+3=18
                    // and 15+4=19. An empty category with nextSort 41 gives 41, 42, and so on.
                    index < sorts.size -> sorts[index]
                    else -> (sorts.lastOrNull() ?: nextSort) + index
                }
                val row = ChannelRow(
                    catId = categoryId,
                    name = stream.name,
                    icon = stream.icon,
                    num = stream.num,
                    quality = stream.quality,
                    fps = stream.fps,
                    tvArchive = stream.tvArchive,
                    archiveDays = stream.tvArchiveDuration,
                    sort = sort,
                    isAdult = stream.isAdult,
                    audioChannels = stream.audioChannels,
                    url = stream.url,
                    tvgId = stream.epgChannelId
                )
                // Baseline for the EPG check is the row in this category, else a placeholder
                // carrying another category's name and icon. Its other fields are dummies because
                // only name and icon are compared.
                val before = old ?: known[stream.streamId]?.let { (name, icon) -> ChannelRow(categoryId, name, icon, 0, "", 0.0, 0, 0, 0, 0, 0, null, null) }
                if (before == null || before.name != stream.name || before.icon != stream.icon) epgSuspect += stream.streamId
                // Inserts only streams unknown anywhere in the playlist. A stream from another
                // category has old == null, so it reaches the update, which rewrites cat_id and
                // moves it here.
                if (old == null && stream.streamId !in known) {
                    db.insertWithOnConflict("channels", null, ContentValues().apply {
                        put("playlist_id", playlistId)
                        put("cat_id", categoryId)
                        put("stream_id", stream.streamId)
                        put("name", stream.name)
                        put("icon", stream.icon)
                        put("num", stream.num)
                        put("quality", stream.quality)
                        put("fps", stream.fps)
                        put("audio_channels", stream.audioChannels)
                        put("tv_archive", stream.tvArchive)
                        put("archive_days", stream.tvArchiveDuration)
                        put("sort", sort)
                        put("tvg_id", stream.epgChannelId)
                        put("is_adult", stream.isAdult)
                        put("url", stream.url)
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                } else if (old != row) {
                    // Keyed by playlist and stream id, not category; it runs only when old differs
                    // from the newly built row.
                    db.update("channels", ContentValues().apply {
                        put("cat_id", categoryId)
                        put("name", stream.name)
                        put("icon", stream.icon)
                        put("num", stream.num)
                        put("quality", stream.quality)
                        put("fps", stream.fps)
                        put("audio_channels", stream.audioChannels)
                        put("tv_archive", stream.tvArchive)
                        put("archive_days", stream.tvArchiveDuration)
                        put("sort", sort)
                        put("tvg_id", stream.epgChannelId)
                        put("is_adult", stream.isAdult)
                        put("url", stream.url)
                    }, "playlist_id=? AND stream_id=?", arrayOf(playlistId, stream.streamId.toString()))
                }
            }
            // Ids this category held before but the incoming list lacks; their channel and EPG
            // rows are removed.
            val missingIds = existing.keys.filterNot(incomingIds::contains)
            missingIds.forEach { db.delete("channels", "playlist_id=? AND stream_id=?", arrayOf(playlistId, it.toString())) }
            (epgSuspect + missingIds).forEach { db.delete("epg", "playlist_id=? AND stream_id=?", arrayOf(playlistId, it.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return epgSuspect
    }
}
