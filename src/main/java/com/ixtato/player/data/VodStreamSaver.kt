/*
 * Rewrites one playlist category's VOD rows in the SQLite database: invoking the saver deletes the
 * rows matching its playlist and category ids, then inserts one row per stream, committing only if
 * every step completes without throwing.
 */
package com.ixtato.player.data

import android.content.ContentValues
import com.ixtato.player.core.net.VodStream
import kotlinx.coroutines.CoroutineScope

/**
 * Replaces the stored VOD rows of one playlist category with [streams], in
 * list order, inside a single transaction.
 */
class VodStreamSaver(
    private val dao: PlaylistCatalogDao,
    private val playlistId: String,
    private val categoryId: String,
    private val streams: List<VodStream>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val db = dao.dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // Deleting first makes this a full replacement, so streams absent from the new list do
            // not linger.
            db.delete(
                "vod",
                "playlist_id=? AND cat_id=?",
                arrayOf(playlistId, categoryId),
            )
            streams.forEachIndexed { i, v ->
                val cv = ContentValues().apply {
                    put("playlist_id", playlistId)
                    put("cat_id", categoryId)
                    put("stream_id", v.streamId)
                    put("name", v.name)
                    put("icon", v.icon)
                    put("ext", v.ext)
                    // Stores list position, e.g. the third stream gets 2, keeping the given order
                    // recoverable.
                    put("sort", i)
                    put("is_adult", v.isAdult)
                    put("url", v.url)
                    put("plot", v.plot)
                    // A null year leaves the column out of the row.
                    v.year?.let { put("year", it) }
                    put("rating", v.rating)
                    put("genre", v.genre)
                    put("vg", v.vg)
                    put("lg", v.lg)
                    put("vq", v.vq)
                    put("vp", v.vp)
                    put("vr", v.vr)
                }
                db.insert("vod", null, cv)
            }
            db.setTransactionSuccessful()
        } finally {
            // Runs even after an exception; without setTransactionSuccessful the delete and
            // inserts roll back together.
            db.endTransaction()
        }
    }

}
