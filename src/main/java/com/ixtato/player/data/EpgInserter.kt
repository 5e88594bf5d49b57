package com.ixtato.player.data

import android.database.sqlite.SQLiteStatement
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
            epgRepository.getXmlTvChannelIds(playlistId)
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
            EpgParser.parse(epgStream, object : EpgParser.ProgramParseEvent {
                override fun onProgram(p: EpgParser.Programme) {
                    // Programmes for channels not in the playlist are dropped and not counted.
                    if (p.xmltvChannelId !in xmlTvChannelIds) return
                    // One statement serves every row, so bindings are cleared before rebinding.
                    stmt!!.clearBindings()
                    stmt.bindString(1, playlistId)
                    stmt.bindString(2, p.xmltvChannelId)
                    stmt.bindString(3, p.start)
                    stmt.bindString(4, p.stop)
                    stmt.bindString(5, p.title)
                    stmt.executeInsert()
                    inserted++
                }
            })
            db.setTransactionSuccessful()
        } finally {
            stmt?.close()
            // Without setTransactionSuccessful, this rolls back the delete and every insert.
            db.endTransaction()
        }
        return inserted
    }
}
