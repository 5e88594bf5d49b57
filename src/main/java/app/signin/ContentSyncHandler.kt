/*
 * Turns one line of text into one database write and keeps running counts. Each line is parsed as
 * a JSON object, and its "t" field picks a branch. A "cat" line inserts a category row and maybe a
 * tag row, "live", "vod" and "series" lines insert stream rows, and "detail" lines update rows.
 * The caller owns the prepared statements and the Ref.IntRef counters and reuses them across
 * calls, so row order follows input order. totalCounter goes up for every line that parses, even
 * when "t" matches no branch. It does not go up for short or unparseable lines.
 */
package app.signin

import android.database.sqlite.SQLiteStatement
import com.ixtato.player.data.PlaylistCatalogDao
import com.ixtato.player.data.TagInserter
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class ContentSyncHandler(
    private val catStmt: SQLiteStatement,
    private val playlistId: String,
    private val tagStmt: SQLiteStatement,
    private val liveStmt: SQLiteStatement,
    private val mapper: PlaylistCatalogDao,
    private val liveCounter: Ref.IntRef,
    private val tagsCallback: TagInserter,
    private val vodStmt: SQLiteStatement,
    private val vodCounter: Ref.IntRef,
    private val seriesStmt: SQLiteStatement,
    private val seriesCounter: Ref.IntRef,
    private val detailSeriesStmt: SQLiteStatement,
    private val detailStmt: SQLiteStatement,
    private val totalCounter: Ref.IntRef
) : (Any) -> Any {
    override fun invoke(obj: Any): Any {
        val line = obj as String
        // Lines shorter than 8 characters are dropped before parsing and are not counted in
        // totalCounter.
        if (line.length < 8) return Unit
        var entry: JSONObject
        try {
            entry = JSONObject(line)
        } catch (e: Exception) {
            // A parse failure is swallowed, so the line is skipped silently and totalCounter stays
            // unchanged.
            return Unit
        }
        when (entry.optString("t")) {
            "cat" -> {
                // The statements are reused across calls, so clearing first resets every parameter
                // before the new values are bound.
                catStmt.clearBindings()
                catStmt.bindString(1, playlistId)
                catStmt.bindString(2, entry.optString("kind"))
                // The id is read as an int and bound as text, and a missing id becomes "0" through
                // optInt.
                catStmt.bindString(3, entry.optInt("id").toString())
                catStmt.bindString(4, entry.optString("name"))
                catStmt.bindLong(5, entry.optInt("sort").toLong())
                catStmt.executeInsert()
                // optString gives "" for a missing key, so a missing or blank "mk" skips the tag
                // insert.
                val tagName = entry.optString("mk").trim()
                if (tagName.isNotEmpty()) {
                    tagStmt.clearBindings()
                    tagStmt.bindString(1, playlistId)
                    tagStmt.bindString(2, entry.optString("kind"))
                    tagStmt.bindString(3, entry.optInt("id").toString())
                    tagStmt.bindString(4, tagName)
                    tagStmt.bindString(5, entry.optString("mn"))
                    tagStmt.executeInsert()
                }
            }
            "live" -> {
                liveStmt.clearBindings()
                liveStmt.bindString(1, playlistId)
                liveStmt.bindString(2, entry.optInt("cat_id").toString())
                liveStmt.bindLong(3, entry.optLong("stream_id"))
                liveStmt.bindString(4, entry.optString("name"))
                mapper.bindOptionalString(liveStmt, 5, entry, "stream_icon")
                liveStmt.bindLong(6, entry.optInt("num").toLong())
                liveStmt.bindString(7, entry.optString("quality"))
                // fps falls back to 0.0 when it is missing or not numeric.
                liveStmt.bindDouble(8, entry.optDouble("fps", 0.0))
                liveStmt.bindLong(9, entry.optInt("tv_archive").toLong())
                liveStmt.bindLong(10, entry.optInt("tv_archive_duration").toLong())
                // This is a post-increment, so the row gets the counter value before it rises. A
                // counter starting at 0 binds 0, then 1, then 2 on later live lines.
                liveStmt.bindLong(11, liveCounter.element++.toLong())
                mapper.bindOptionalString(liveStmt, 12, entry, "epg_channel_id")
                liveStmt.bindLong(13, entry.optInt("is_adult").toLong())
                liveStmt.bindLong(14, entry.optInt("audio_channels").toLong())
                liveStmt.executeInsert()
                // optJSONObject yields null when "tags" is absent, so tagsCallback may receive a
                // null object.
                tagsCallback.invoke(entry.optLong("stream_id"), entry.optJSONObject("tags"))
                val sources = entry.optJSONArray("srcs")
                if (sources != null) {
                    var i = 0
                    val len = sources.length()
                    while (i < len) {
                        // Elements of "srcs" that are not objects are skipped, and each object is
                        // passed with its own "src_id".
                        val source = sources.optJSONObject(i)
                        if (source != null) {
                            tagsCallback.invoke(source.optLong("src_id"), source.optJSONObject("tags"))
                        }
                        i++
                    }
                }
            }
            "vod" -> {
                vodStmt.clearBindings()
                vodStmt.bindString(1, playlistId)
                vodStmt.bindString(2, entry.optInt("cat_id").toString())
                vodStmt.bindLong(3, entry.optLong("stream_id"))
                vodStmt.bindString(4, entry.optString("name"))
                mapper.bindOptionalString(vodStmt, 5, entry, "stream_icon")
                // A missing "container_extension" binds "mp4".
                vodStmt.bindString(6, entry.optString("container_extension", "mp4"))
                vodStmt.bindLong(7, vodCounter.element++.toLong())
                vodStmt.bindLong(8, entry.optInt("is_adult").toLong())
                mapper.bindExtra(vodStmt, 9, entry)
                vodStmt.executeInsert()
                tagsCallback.invoke(entry.optLong("stream_id"), entry.optJSONObject("tags"))
            }
            "series" -> {
                seriesStmt.clearBindings()
                seriesStmt.bindString(1, playlistId)
                seriesStmt.bindString(2, entry.optInt("cat_id").toString())
                seriesStmt.bindLong(3, entry.optLong("series_id"))
                seriesStmt.bindString(4, entry.optString("name"))
                mapper.bindOptionalString(seriesStmt, 5, entry, "icon")
                seriesStmt.bindLong(6, seriesCounter.element++.toLong())
                mapper.bindExtra(seriesStmt, 7, entry)
                seriesStmt.executeInsert()
            }
            "detail" -> {
                // Only kind "series" uses detailSeriesStmt. Any other kind, including a missing
                // one, uses detailStmt.
                val statement = if (entry.optString("kind") == "series") detailSeriesStmt else detailStmt
                statement.clearBindings()
                statement.bindString(1, entry.optString("plot"))
                // isNull is true for a missing key or a JSON null, and either case binds SQL NULL
                // instead of 0.
                if (entry.isNull("year")) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, entry.optLong("year"))
                }
                if (entry.isNull("rating")) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, entry.optString("rating"))
                }
                statement.bindString(4, entry.optString("genre"))
                statement.bindString(5, playlistId)
                statement.bindLong(6, entry.optLong("id"))
                // This updates existing rows rather than inserting, and the changed-row count it
                // returns is ignored.
                statement.executeUpdateDelete()
            }
        }
        // This is reached by every parsed line, including ones whose "t" matches no branch.
        totalCounter.element++
        return Unit
    }
}
