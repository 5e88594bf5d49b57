/*
 * Loads a playlist bundle into SQLite. The bundle is newline-separated JSON arrays, and the first
 * element of each array is a record tag. C adds categories, M adds cat_merge rows, L, V and S add
 * live channels, VOD items and series, and VD and SD fill plot, year, rating and genre on VOD or
 * series rows. Statements are compiled once and then rebound for every line. L, V and S rows also
 * save a non-empty tag array to stream_tags. The method returns true and commits only if the whole
 * stream is read without any Throwable; otherwise the transaction rolls back and it returns false.
 */
package com.ixtato.player.data

import android.database.sqlite.SQLiteStatement
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import metrics.Logger

/** importBundle: stream baris → SQLite dalam satu transaksi; isi lama playlist [pid] dihapus dulu. */
internal fun importBundle(db: PlaylistCatalogDao, pid: String, input: InputStream): Boolean {
    // The deletes, table creation and every insert run in this one transaction, so readers never
    // see a half-replaced playlist.
    val wdb = db.dbHelper.writableDatabase
    wdb.beginTransaction()
    // These statements are nullable vars declared outside the try, so the finally block can close
    // whichever ones were compiled before a failure.
    var catStmt: SQLiteStatement? = null
    var liveStmt: SQLiteStatement? = null
    var vodStmt: SQLiteStatement? = null
    var seriesStmt: SQLiteStatement? = null
    var vodUpdPlotStmt: SQLiteStatement? = null
    var serUpdPlotStmt: SQLiteStatement? = null
    return try {
        // Only rows whose playlist_id equals pid are removed; other playlists stay as they are.
        wdb.delete("categories", "playlist_id=?", arrayOf(pid)); wdb.delete("channels", "playlist_id=?", arrayOf(pid))
        wdb.delete("vod", "playlist_id=?", arrayOf(pid)); wdb.delete("series", "playlist_id=?", arrayOf(pid))
        // These composite indexes serve the UPDATE lookups by (playlist_id, stream_id) and
        // (playlist_id, series_id) that VD and SD lines run.
        wdb.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_pid_sid ON vod(playlist_id, stream_id)")
        wdb.execSQL("CREATE INDEX IF NOT EXISTS idx_series_pid_sid ON series(playlist_id, series_id)")
        // The composite primary keys plus INSERT OR REPLACE keep one row per key, so a later
        // duplicate line in the stream overwrites an earlier one.
        wdb.execSQL("CREATE TABLE IF NOT EXISTS stream_tags(playlist_id TEXT, stream_id INTEGER, tags TEXT, PRIMARY KEY(playlist_id, stream_id))")
        wdb.delete("stream_tags", "playlist_id=?", arrayOf(pid))
        wdb.execSQL("CREATE TABLE IF NOT EXISTS cat_merge(playlist_id TEXT, type TEXT, cat_id TEXT, mk TEXT, mn TEXT, PRIMARY KEY(playlist_id, type, cat_id))")
        wdb.delete("cat_merge", "playlist_id=?", arrayOf(pid))

        val catMergeStmt = wdb.compileStatement("INSERT OR REPLACE INTO cat_merge(playlist_id,type,cat_id,mk,mn) VALUES(?,?,?,?,?)")
        val tagStmt = wdb.compileStatement("INSERT OR REPLACE INTO stream_tags(playlist_id,stream_id,tags) VALUES(?,?,?)")
        // Stores the tag array's JSON text under (pid, stream id).
        val insertTags: (Long, String) -> Unit = { sid, tagsJson ->
            tagStmt.run { bindString(1, pid); bindLong(2, sid); bindString(3, tagsJson); executeInsert() }
        }
        catStmt = wdb.compileStatement("INSERT INTO categories(playlist_id,type,cat_id,name,sort) VALUES(?,?,?,?,?)")
        // There are 14 placeholders because url is the literal empty string, so placeholder 14 is
        // audio_channels.
        liveStmt = wdb.compileStatement("INSERT INTO channels(playlist_id,cat_id,stream_id,name,icon,num,quality,fps,tv_archive,archive_days,sort,tvg_id,is_adult,url,audio_channels) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,'',?)")
        // plot, year, rating and genre start as NULL; VD lines set them later.
        vodStmt = wdb.compileStatement("INSERT INTO vod(playlist_id,cat_id,stream_id,name,icon,ext,sort,is_adult,url,plot,year,rating,genre,vg,lg,vq,vp,vr) VALUES(?,?,?,?,?,?,?,?,'',NULL,NULL,NULL,NULL,?,?,?,?,?)")
        seriesStmt = wdb.compileStatement("INSERT INTO series(playlist_id,cat_id,series_id,name,cover,sort,plot,year,rating,genre,vg,lg,vq,vp,vr) VALUES(?,?,?,?,?,?,NULL,NULL,NULL,NULL,?,?,?,?,?)")
        vodUpdPlotStmt = wdb.compileStatement("UPDATE vod SET plot=?,year=?,rating=?,genre=? WHERE playlist_id=? AND stream_id=?")
        serUpdPlotStmt = wdb.compileStatement("UPDATE series SET plot=?,year=?,rating=?,genre=? WHERE playlist_id=? AND series_id=?")

        // nRows counts L, V, S, VD and SD lines, but not C or M lines.
        var nLive = 0; var nVod = 0; var nSeries = 0; var nRows = 0
        // Uses a 64 KiB buffer; use closes the reader, and the input stream with it, even when a
        // line throws.
        BufferedReader(InputStreamReader(input, Charsets.UTF_8), 65536).use { br ->
            br.lineSequence().forEach { line ->
                if (line.isEmpty()) return@forEach
                val r = try { org.json.JSONArray(line) } catch (_: Throwable) { return@forEach }
                // A missing tag reads as "" and an unknown tag matches no branch, so the line is
                // ignored. For C, sort comes from the first element of the array at index 4; for
                // example ["C","live","12","News",["3"]] gives sort 3, and a missing or
                // non-numeric value gives 0.
                when (r.optString(0)) {
                    "C" -> catStmt!!.run { bindString(1, pid); bindString(2, r.optString(1)); bindString(3, r.optString(2)); bindString(4, r.optString(3)); bindLong(5, r.optJSONArray(4)?.optString(0)?.toIntOrNull()?.toLong() ?: 0L); executeInsert() }
                    "M" -> catMergeStmt.run {
                        // Element 1 goes into the type column, 2 into cat_id, 3 into mk and 4 into
                        // mn.
                        val vgId = r.optString(1)
                        val lgId = r.optString(2)
                        val matchKey = r.optString(3)
                        val matchName = r.optString(4)
                        bindString(1, pid); bindString(2, vgId); bindString(3, lgId)
                        bindString(4, matchKey); bindString(5, matchName)
                        executeInsert()
                    }
                    "L" -> {
                        liveStmt!!.run {
                            // A stream id that is non-numeric or outside the Int range becomes 0.
                            // For example "123" gives 123, and "abc" or "9999999999" gives 0.
                            val sid = r.optString(2).toIntOrNull()?.toLong() ?: 0L
                            val name = r.optString(3)
                            bindString(1, pid); bindString(2, r.optString(1)); bindLong(3, sid); bindString(4, name)
                            bindString(5, r.optString(4)); bindString(6, r.optString(5)); bindString(7, r.optString(6))
                            // tv_archive is 1 only when element 8 is exactly 1; any other value
                            // stores 0.
                            bindString(8, r.optString(7)); bindLong(9, if (r.optInt(8) == 1) 1L else 0L); bindLong(10, r.optInt(9).toLong())
                            bindLong(11, r.optInt(10).toLong())
                            bindString(12, r.optString(11))
                            // is_adult is decided by ContentVisibility.isAdult from the name and
                            // tvg_id (element 11).
                            bindLong(13, if (ContentVisibility.isAdult(name, r.optString(11))) 1L else 0L)
                            bindLong(14, r.optInt(12).toLong()); executeInsert()
                        }
                        // Every row type reads its tags from index 13. The tags use the same
                        // stream id parsing as the row, so rows with an unparsable id share id 0
                        // in stream_tags.
                        val tagsArr = r.optJSONArray(13)
                        if (tagsArr != null && tagsArr.length() > 0) {
                            insertTags(r.optString(2).toIntOrNull()?.toLong() ?: 0L, tagsArr.toString())
                        }
                        nLive++; nRows++
                    }
                    "V" -> {
                        vodStmt!!.run {
                            // Same id rule as live rows: an unparsable id or one outside the Int
                            // range becomes 0.
                            val sid = r.optString(2).toIntOrNull()?.toLong() ?: 0L
                            val name = r.optString(3)
                            bindString(1, pid); bindString(2, r.optString(1)); bindLong(3, sid); bindString(4, name)
                            bindString(5, r.optString(4)); bindString(6, r.optString(5)); bindLong(7, r.optInt(6).toLong())
                            // Element 7 is used only for the adult check and is not stored in its
                            // own column.
                            bindLong(8, if (ContentVisibility.isAdult(name, r.optString(7))) 1L else 0L)
                            // Elements 8 to 12 go to vg, lg, vq, vp and vr, and vr is bound as a
                            // long.
                            bindString(9, r.optString(8)); bindString(10, r.optString(9)); bindString(11, r.optString(10))
                            bindString(12, r.optString(11)); bindLong(13, r.optLong(12))
                            executeInsert()
                        }
                        val tagsArr = r.optJSONArray(13)
                        if (tagsArr != null && tagsArr.length() > 0) {
                            insertTags(r.optString(2).toIntOrNull()?.toLong() ?: 0L, tagsArr.toString())
                        }
                        nVod++; nRows++
                    }
                    "S" -> {
                        seriesStmt!!.run {
                            // Series rows use the same id rule, and elements 6 to 10 map to vg,
                            // lg, vq, vp and vr.
                            val sid2 = r.optString(2).toIntOrNull()?.toLong() ?: 0L
                            val sname = r.optString(3)
                            bindString(1, pid); bindString(2, r.optString(1)); bindLong(3, sid2); bindString(4, sname)
                            bindString(5, r.optString(4)); bindLong(6, r.optInt(5).toLong())
                            bindString(7, r.optString(6)); bindString(8, r.optString(7)); bindString(9, r.optString(8))
                            bindString(10, r.optString(9)); bindLong(11, r.optLong(10))
                            executeInsert()
                        }
                        val tagsArr2 = r.optJSONArray(13)
                        if (tagsArr2 != null && tagsArr2.length() > 0) {
                            insertTags(r.optString(2).toIntOrNull()?.toLong() ?: 0L, tagsArr2.toString())
                        }
                        nSeries++; nRows++
                    }
                    "VD" -> {
                        // Element 1 is the target stream id, bound as text, and elements 3 to 6
                        // become plot, year, rating and genre. Element 2 is not read. The tables
                        // were cleared above, so only V rows that came earlier in this same stream
                        // can match.
                        vodUpdPlotStmt!!.run {
                            bindString(1, r.optString(3)); bindString(2, r.optString(4))
                            bindString(3, r.optString(5)); bindString(4, r.optString(6))
                            bindString(5, pid); bindString(6, r.optString(1))
                            executeUpdateDelete()
                        }
                        // The line is counted even when the UPDATE matched no row.
                        nRows++
                    }
                    "SD" -> {
                        serUpdPlotStmt!!.run {
                            bindString(1, r.optString(3)); bindString(2, r.optString(4))
                            bindString(3, r.optString(5)); bindString(4, r.optString(6))
                            bindString(5, pid); bindString(6, r.optString(1))
                            executeUpdateDelete()
                        }
                        nRows++
                    }
                }
            }
        }
        tagStmt.close()
        // This only marks the transaction; the commit happens at endTransaction in finally.
        wdb.setTransactionSuccessful()
        Logger.log("sync", "importBundle pid=$pid rows=$nRows live=$nLive" + "" + "$nVod series=$nSeries")
        true
    } catch (t: Throwable) {
        // Any Throwable, including one from a statement or a read, ends here, and the transaction
        // is then rolled back.
        Logger.log("sync", "importBundle FAILED pid=$pid: ${t.message}"); false
    } finally {
        // Statements are closed before endTransaction whether the import succeeded or failed.
        catStmt?.close(); liveStmt?.close(); vodStmt?.close()
        seriesStmt?.close(); vodUpdPlotStmt?.close(); serUpdPlotStmt?.close()
        // Commits if setTransactionSuccessful ran, otherwise rolls back every delete and insert.
        wdb.endTransaction()
    }
}
