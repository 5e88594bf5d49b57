package com.ixtato.player.data

import android.database.sqlite.SQLiteStatement
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Inserts parsed EPG programmes into the local database within a transaction.
 *
 * A single compiled [SQLiteStatement] is reused for every programme.
 */
class EpgInserter(
    private val epgRepository: PlaylistCatalogDao,
    private val playlistId: String,
    private val epgStream: InputStream,
    private val replaceExisting: Boolean
) {
    suspend fun insert(): Int {
        val xmlTvChannelIds = withContext(Dispatchers.IO) {
            ChannelStreamIdsQuery(epgRepository, playlistId)()
        }
        // With no known channel ids nothing could match, so the stream is closed and no
        // transaction is opened.
        if (xmlTvChannelIds.isEmpty()) {
            epgStream.close()
            return 0
        }
        val db = epgRepository.dbHelper.writableDatabase
        db.beginTransaction()
        var inserted = 0
        var stmt: SQLiteStatement? = null
        try {
            // The delete shares the transaction with the inserts, so if parsing throws, rollback
            // restores the old rows.
            if (replaceExisting) {
                db.delete("epg", "playlist_id=?", arrayOf(playlistId))
            }
            stmt = db.compileStatement(
                "INSERT INTO epg(playlist_id, stream_id, start, stop, title) VALUES(?,?,?,?,?)")
            // Programmes for channels not in the playlist are dropped and not counted; one
            // statement serves every row of every stream that carries the programme's channel.
            val count = Ref.IntRef()
            EpgXmlParser.parseEpg(epgStream, RowInserter(xmlTvChannelIds, stmt, playlistId, count))
            inserted = count.element
            db.setTransactionSuccessful()
        } finally {
            stmt?.close()
            // Without setTransactionSuccessful, this rolls back the delete and every insert.
            db.endTransaction()
        }
        return inserted
    }
}
