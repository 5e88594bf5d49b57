/*
 * Stores and reads playlist catalogs in a local SQLite database: sync metadata, categories,
 * category merge keys, series, VOD and per-stream tags. The suspend writers run on Dispatchers.IO.
 * importCatalog parses JSON sources into the series and vod tables, using one transaction per
 * source. UI reads go through buildCategoryFilter, which turns a plain category id or an
 * "m:"-prefixed merge key into SQL. They then widen the page with other rows that share a vg
 * group, via LanguageTrackResolver. Hidden categories come from PlaylistSettingsStore and are
 * expanded through the cat_merge rows that insertCategoryMerge writes, so hidden merge keys only
 * reach categories whose merge rows are already stored.
 */
package com.ixtato.player.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.InputStream
import java.io.Serializable

class PlaylistCatalogDao(context: Context) {

    /**
     * Passing applicationContext keeps the helper from holding on to the context given to the
     * constructor; every query below shares this helper.
     */
    val dbHelper = DatabaseHelper(context.applicationContext, "ixtato.db", null, 12)

    // --- Sync meta ---

    fun getSyncedAt(pid: String): Long {
        // Runs on the caller's thread, unlike the suspend writers; returns 0 when the playlist has
        // no sync_meta row.
        dbHelper.readableDatabase.rawQuery(
            "SELECT synced_at FROM sync_meta WHERE playlist_id=?", arrayOf(pid),
        ).use { c -> return if (c.moveToFirst()) c.getLong(0) else 0L }
    }

    fun getCatalogVersion(pid: String): Long {
        // Reads the same sync_meta row as getSyncedAt; a missing row gives 0, so callers cannot
        // tell "never synced" from version 0.
        dbHelper.readableDatabase.rawQuery(
            "SELECT catalog_version FROM sync_meta WHERE playlist_id=?", arrayOf(pid),
        ).use { c -> return if (c.moveToFirst()) c.getLong(0) else 0L }
    }

    fun getEntitlementVersion(pid: String): Long {
        dbHelper.readableDatabase.rawQuery(
            "SELECT entitlement_version FROM sync_meta WHERE playlist_id=?", arrayOf(pid),
        ).use { c -> return if (c.moveToFirst()) c.getLong(0) else 0L }
    }

    fun hasChannels(pid: String): Boolean {
        // Only checks existence: LIMIT 1 stops at the first row, and an empty cursor means the
        // playlist has no channels.
        dbHelper.readableDatabase.rawQuery(
            "SELECT 1 FROM channels WHERE playlist_id=? LIMIT 1", arrayOf(pid),
        ).use { c -> return c.moveToFirst() }
    }

    suspend fun saveSyncMeta(
        playlistId: String,
        catalogVersion: Long? = null,
        entitlementVersion: Long? = null,
    ) {
        withContext(Dispatchers.IO) {
            // CONFLICT_REPLACE swaps in a whole new row when it conflicts with an existing one, so
            // a version left null is stored as NULL instead of keeping its previous value;
            // synced_at is the current time in seconds.
            dbHelper.writableDatabase.insertWithOnConflict(
                "sync_meta", null,
                ContentValues().apply {
                    put("playlist_id", playlistId)
                    put("synced_at", System.currentTimeMillis() / 1000)
                    put("catalog_version", catalogVersion)
                    put("entitlement_version", entitlementVersion)
                },
                SQLiteDatabase.CONFLICT_REPLACE,
            )
        }
    }

    suspend fun setCatalogVersion(playlistId: String, version: Long) {
        withContext(Dispatchers.IO) {
            // update only changes existing rows: if saveSyncMeta has not yet created this
            // playlist's sync_meta row, the version is not recorded.
            dbHelper.writableDatabase.update(
                "sync_meta",
                ContentValues().apply { put("catalog_version", version) },
                "playlist_id=?",
                arrayOf(playlistId),
            )
        }
    }

    // --- Catalog replacement ---

    suspend fun replaceCategories(playlistId: String, type: String, rows: List<ContentValues>) {
        withContext(Dispatchers.IO) {
            val db = dbHelper.writableDatabase
            // All rows of this playlist and type are removed first, so rows becomes the complete
            // category list; an empty list leaves none.
            db.execSQL("DELETE FROM categories WHERE playlist_id=? AND type=?", arrayOf(playlistId, type))
            for (row in rows) {
                // The caller's ContentValues objects are modified in place to carry the playlist
                // and type columns.
                row.put("playlist_id", playlistId)
                row.put("type", type)
                db.insert("categories", null, row)
            }
        }
    }

    suspend fun insertCategoryMerge(
        playlistId: String,
        seriesCategoryIds: List<String>,
        vodCategoryIds: List<String>,
        mergeMap: Map<String, Pair<String, String>>,
    ) {
        withContext(Dispatchers.IO) {
            // The type strings "series" and "vod" written here are the values getCategoryMergeMap
            // and buildCategoryFilter filter on.
            val sql = "INSERT INTO cat_merge (playlist_id, type, cat_id, mk, mn) VALUES(?,?,?,?,?)"
            dbHelper.writableDatabase.compileStatement(sql).use { stmt ->
                for ((type, rows) in listOf("series" to seriesCategoryIds, "vod" to vodCategoryIds)) {
                    for (catId in rows) {
                        // Category ids without an entry in mergeMap get no cat_merge row, so they
                        // are only reached by their own cat_id, never through a merge key.
                        val (mk, mn) = mergeMap[catId] ?: continue
                        // clearBindings resets the reused statement so no value from the previous
                        // row carries over.
                        stmt.clearBindings()
                        stmt.bindString(1, playlistId)
                        stmt.bindString(2, type)
                        stmt.bindString(3, catId)
                        stmt.bindString(4, mk)
                        stmt.bindString(5, mn)
                        stmt.executeInsert()
                    }
                }
            }
        }
    }

    // Джерела пробуються по черзі; збій одного джерела чи імпорту пропускається.
    // Перший успішний імпорт замінює каталог плейлиста, наступні — дописують.
    suspend fun importCatalog(playlistId: String, sources: List<suspend () -> InputStream>): Int {
        // imported decides whether the next successful source replaces or appends; it turns true
        // only after a source's transaction commits.
        var imported = false
        var total = 0
        for (source in sources) {
            // A source that throws while opening is skipped without changing imported, so the next
            // source still takes the replacing role.
            val stream = runCatching { source() }.getOrNull() ?: continue
            val count = runCatching {
                // Example: if source A fails and B and C succeed, B deletes the playlist's series
                // and vod and inserts its rows, and C only inserts on top of them.
                val replace = !imported
                withContext(Dispatchers.IO) {
                    stream.use { input ->
                        val root = JSONObject(input.bufferedReader().readText())
                        val db = dbHelper.writableDatabase
                        var rows = 0
                        // The deletes and all inserts of one source commit together; an exception
                        // skips setTransactionSuccessful, endTransaction rolls everything back,
                        // and getOrNull turns the failure into a skipped source.
                        db.beginTransaction()
                        try {
                            if (replace) {
                                db.delete("series", "playlist_id=?", arrayOf(playlistId))
                                db.delete("vod", "playlist_id=?", arrayOf(playlistId))
                            }
                            // A missing "series" or "vod" array is treated as empty; a root with
                            // neither still counts as a successful import of 0 rows and, if it is
                            // the first, still clears the old catalog.
                            val series = root.optJSONArray("series")
                            if (series != null) {
                                db.compileStatement(
                                    "INSERT OR REPLACE INTO series(playlist_id, series_id, name, cover, cat_id, sort, " +
                                        "vg, lg, vq, vp, vr) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                                ).use { stmt ->
                                    for (k in 0 until series.length()) {
                                        // getJSONObject throws when an element is not an object,
                                        // which rolls back this whole source.
                                        val row = series.getJSONObject(k)
                                        stmt.clearBindings()
                                        stmt.bindString(1, playlistId)
                                        stmt.bindLong(2, row.optLong("series_id"))
                                        stmt.bindString(3, row.optString("name"))
                                        bindOptionalString(stmt, 4, row, "cover")
                                        stmt.bindString(5, row.optString("cat_id"))
                                        // sort comes from the rows counter, which runs across both
                                        // arrays: 3 series get sort 0, 1 and 2, and the first vod
                                        // gets 3. Each source starts again at 0, so appended
                                        // sources repeat earlier sort values.
                                        stmt.bindLong(6, rows.toLong())
                                        bindTags(stmt, 7, row)
                                        stmt.executeInsert()
                                        rows++
                                    }
                                }
                            }
                            val vod = root.optJSONArray("vod")
                            if (vod != null) {
                                db.compileStatement(
                                    "INSERT OR REPLACE INTO vod(playlist_id, stream_id, name, icon, ext, cat_id, is_adult, url, " +
                                        "sort, vg, lg, vq, vp, vr) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                ).use { stmt ->
                                    for (k in 0 until vod.length()) {
                                        val row = vod.getJSONObject(k)
                                        stmt.clearBindings()
                                        stmt.bindString(1, playlistId)
                                        stmt.bindLong(2, row.optLong("stream_id"))
                                        stmt.bindString(3, row.optString("name"))
                                        bindOptionalString(stmt, 4, row, "icon")
                                        bindOptionalString(stmt, 5, row, "ext")
                                        stmt.bindString(6, row.optString("cat_id"))
                                        // optInt yields 0 when is_adult is missing or not numeric.
                                        stmt.bindLong(7, row.optInt("is_adult").toLong())
                                        stmt.bindString(8, row.optString("url"))
                                        stmt.bindLong(9, rows.toLong())
                                        bindTags(stmt, 10, row)
                                        stmt.executeInsert()
                                        rows++
                                    }
                                }
                            }
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                        // The per-source count is series plus vod rows inserted; total sums these
                        // over successful sources and stays 0 when none succeed.
                        rows
                    }
                }
            }.getOrNull() ?: continue
            imported = true
            total += count
        }
        return total
    }

    /** Читає збережені користувацькі теги потоку (порожня мапа — нічого не вибрано). */
    fun readStreamTags(streamId: Long): Map<String, String> {
        return try {
            // Looked up by stream_id only; the playlist id saved with the tags plays no part here.
            // Any failure, including unparsable JSON, gives the empty map.
            dbHelper.readableDatabase.rawQuery(
                "SELECT tags FROM stream_tags WHERE stream_id=? LIMIT 1",
                arrayOf(streamId.toString()),
            ).use { c ->
                if (c.moveToFirst()) StreamTagCache.jsonToTags(JSONObject(c.getString(0))) else emptyMap()
            }
        } catch (_: Exception) { emptyMap() }
    }

    suspend fun saveStreamTags(playlistId: String, streamId: Long, tags: List<Pair<String, String>>) {
        withContext(Dispatchers.IO) {
            val json = JSONObject()
            // JSONObject.put overwrites, so for a repeated key the last pair wins.
            for ((key, value) in tags) json.put(key, value)
            // A conflicting existing row is replaced, not merged, so the stored tags are exactly
            // this list.
            dbHelper.writableDatabase.insertWithOnConflict(
                "stream_tags", null,
                ContentValues().apply {
                    put("playlist_id", playlistId)
                    put("stream_id", streamId)
                    put("tags", json.toString())
                },
                SQLiteDatabase.CONFLICT_REPLACE,
            )
        }
    }

    // Приховані категорії плейлиста; прихований ключ злиття ("m:" + mk) приховує всі його категорії.
    suspend fun getHiddenCategoryIds(playlistId: String, type: String): Serializable {
        // A failure to read settings is treated as nothing hidden.
        val hidden: Set<String> = runCatching {
            PlaylistSettingsStore.getInstance().settings(playlistId).first().hidden
        }.getOrDefault(emptySet())
        // The declared type is Serializable, so callers such as withSeriesVariants cast the result
        // back to Set<String>.
        if (hidden.isEmpty()) return emptySet<String>() as Serializable
        val result = HashSet(hidden)
        // Example: hidden {"12", "m:drama"} with cat_merge rows 30→drama and 31→drama gives {"12",
        // "m:drama", "30", "31"}; the prefixed key stays alongside the plain ids.
        for ((catId, merge) in getCategoryMergeMap(playlistId, type)) {
            if (hidden.contains(MERGE_KEY_PREFIX + merge.first)) result.add(catId)
        }
        return result
    }

    // --- Category merge map ---

    fun getCategoryMergeMap(playlistId: String, type: String): Map<String, Pair<String, String>> {
        val result = HashMap<String, Pair<String, String>>()
        try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT cat_id, mk, mn FROM cat_merge WHERE playlist_id=? AND type=?",
                arrayOf(playlistId, type),
            ).use { c ->
                while (c.moveToNext()) {
                    // Null mk or mn values become empty strings.
                    result[c.getString(0)!!] = Pair(c.getString(1) ?: "", c.getString(2) ?: "")
                }
            }
        } catch (_: Exception) { return emptyMap() }
        return result
    }

    // --- Otros ---

    fun getStreamUrls(playlistId: String): HashMap<Long, String> {
        val result = HashMap<Long, String>()
        val db = dbHelper.readableDatabase
        // channels are read before vod, so a stream_id present in both ends up with the vod url.
        for (table in listOf("channels", "vod")) {
            // url<>'' also filters out NULL urls, because a comparison with NULL is never true,
            // which is why getString(1)!! can expect a value.
            db.rawQuery(
                "SELECT stream_id, url FROM $table WHERE playlist_id=? AND url<>''",
                arrayOf(playlistId),
            ).use { c ->
                while (c.moveToNext()) result[c.getLong(0)] = c.getString(1)!!
            }
        }
        return result
    }

    suspend fun clearPlaylist(playlistId: String) {
        withContext(Dispatchers.IO) {
            val db = dbHelper.writableDatabase
            // stream_tags is not in this list, so saved per-stream tags outlive clearing a
            // playlist.
            for (table in listOf("channels", "vod", "series", "categories", "cat_merge", "sync_meta")) {
                db.execSQL("DELETE FROM $table WHERE playlist_id=?", arrayOf(playlistId))
            }
        }
    }

    // --- Series / VOD — читання для UI ---

    suspend fun getSeriesList(playlistId: String, categoryId: String): List<SeriesItem> =
        withContext(Dispatchers.IO) {
            // catArgs already starts with playlistId, matching the first placeholder of the query.
            val (catSql, catArgs) = buildCategoryFilter(playlistId, "series", categoryId)
            val items = ArrayList<SeriesItem>()
            dbHelper.readableDatabase.rawQuery(
                "SELECT series_id, name, cover, cat_id, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                    "FROM series WHERE playlist_id=?$catSql ORDER BY sort",
                catArgs,
            ).use { c -> while (c.moveToNext()) items += seriesFromFullRow(c) }
            // The page rows are ordered by sort before variants of their groups are merged in.
            withSeriesVariants(playlistId, items)
        }

    suspend fun getVodList(playlistId: String, categoryId: String): List<VodStream> =
        withContext(Dispatchers.IO) {
            val (catSql, catArgs) = buildCategoryFilter(playlistId, "vod", categoryId)
            val items = ArrayList<VodStream>()
            dbHelper.readableDatabase.rawQuery(
                "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                    "FROM vod WHERE playlist_id=?$catSql ORDER BY sort",
                catArgs,
            ).use { c -> while (c.moveToNext()) items += vodFromFullRow(c) }
            withVodVariants(playlistId, items)
        }

    suspend fun countItems(playlistId: String, type: String): Int = withContext(Dispatchers.IO) {
        // type is used as the table name; countUngrouped counts a whole group of variants as a
        // single item.
        countUngrouped(type, "", arrayOf(playlistId))
    }

    suspend fun searchVod(playlistId: String, query: String): List<VodStream> = withContext(Dispatchers.IO) {
        // A null or blank query returns nothing rather than every row.
        val nameFilter = buildNameFilter(query) ?: return@withContext emptyList<VodStream>()
        val out = ArrayList<VodStream>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr " +
                "FROM vod WHERE playlist_id=?${nameFilter.first} ORDER BY sort",
            arrayOf(playlistId, nameFilter.second),
        ).use { c -> while (c.moveToNext()) out += vodFromRow(c) }
        out
    }

    suspend fun getVod(streamId: Long, playlistId: String): VodStream? = withContext(Dispatchers.IO) {
        // streamId is bound as text; the result is null when no row matches within this playlist.
        dbHelper.readableDatabase.rawQuery(
            "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                "FROM vod WHERE playlist_id=? AND stream_id=? LIMIT 1",
            arrayOf(playlistId, streamId.toString()),
        ).use { c -> if (c.moveToFirst()) vodFromFullRow(c) else null }
    }

    /** The series row kept for [seriesId], which XtreamCatalogRepository lays over the panel's series info. */
    fun seriesOverride(playlistId: String, seriesId: Long): SeriesItem? =
        dbHelper.readableDatabase.rawQuery(
            "SELECT series_id, name, cover, cat_id, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                "FROM series WHERE playlist_id=? AND series_id=? LIMIT 1",
            arrayOf(playlistId, seriesId.toString()),
        ).use { c -> if (c.moveToFirst()) seriesFromFullRow(c) else null }

    // Додає до серіалів сторінки всі варіанти їхніх груп vg (без прихованих категорій).
    private suspend fun withSeriesVariants(playlistId: String, items: List<SeriesItem>): List<SeriesItem> {
        // Blank vg values are ignored, so a page without groups comes back unchanged without
        // reading settings.
        val groups = items.mapNotNull { item -> item.vg?.takeIf { !it.isBlank() } }.distinct()
        if (groups.isEmpty()) return items
        @Suppress("UNCHECKED_CAST")
        val hidden = getHiddenCategoryIds(playlistId, "series") as Set<String>
        val variants = HashMap<String, MutableList<SeriesItem>>()
        // Chunks of 400 groups keep each query at no more than 401 bound parameters, under
        // SQLite's default limit on host parameters.
        for (chunk in groups.chunked(400)) {
            dbHelper.readableDatabase.rawQuery(
                "SELECT series_id, name, cover, cat_id, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                    "FROM series WHERE playlist_id=? AND vg IN (${chunk.joinToString(",") { "?" }}) ORDER BY sort",
                arrayOf(playlistId) + chunk,
            ).use { c ->
                while (c.moveToNext()) {
                    // The query does not exclude rows already on the page, so each page item also
                    // appears among its own group's variants.
                    val item = seriesFromFullRow(c)
                    val vg = item.vg
                    // vg cannot be null after the IN match; the check narrows the type. Hidden ids
                    // include categories hidden through a merge key.
                    if (vg == null || hidden.contains(item.categoryId)) continue
                    variants.getOrPut(vg) { ArrayList() }.add(item)
                }
            }
        }
        // LanguageTrackResolver gets the page, the variants keyed by group, and accessors for
        // group, id, lg and vr.
        return LanguageTrackResolver.applyPreferredVariants(items, variants, { it.vg }, { it.seriesId }, { it.lg }, { it.vr })
    }

    // Те саме для VOD; варіант не може бути "дорослішим" за елемент сторінки з тієї ж групи.
    private suspend fun withVodVariants(playlistId: String, items: List<VodStream>): List<VodStream> {
        val adultByGroup = HashMap<String, Int>()
        // When several page items share a group, the is_adult of the last one is kept, because
        // later items overwrite the map entry.
        for (stream in items) {
            val vg = stream.vg
            if (vg != null) {
                val group = if (vg.isBlank()) null else vg
                if (group != null) adultByGroup[group] = stream.isAdult
            }
        }
        if (adultByGroup.isEmpty()) return items
        @Suppress("UNCHECKED_CAST")
        val hidden = getHiddenCategoryIds(playlistId, "vod") as Set<String>
        val variants = HashMap<String, MutableList<VodStream>>()
        for (chunk in adultByGroup.keys.toList().chunked(400)) {
            dbHelper.readableDatabase.rawQuery(
                "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, plot, year, rating, genre, vg, lg, vq, vp, vr " +
                    "FROM vod WHERE playlist_id=? AND vg IN (${chunk.joinToString(",") { "?" }}) ORDER BY sort",
                arrayOf(playlistId) + chunk,
            ).use { c ->
                while (c.moveToNext()) {
                    val stream = vodFromFullRow(c)
                    val vg = stream.vg
                    if (vg == null || hidden.contains(stream.categoryId)) continue
                    // Example: when the page item of group "x" has isAdult 0, a variant with
                    // isAdult 1 is dropped, while variants with 0 are kept.
                    if (stream.isAdult > (adultByGroup[vg] ?: 0)) continue
                    variants.getOrPut(vg) { ArrayList() }.add(stream)
                }
            }
        }
        return LanguageTrackResolver.applyPreferredVariants(items, variants, { it.vg }, { it.streamId }, { it.lg }, { it.vr })
    }

    // Кількість рядків без мітки (vg порожній/NULL) плюс кількість різних міток.
    private fun countUngrouped(table: String, catFilter: String, catArgs: Array<String>): Int {
        // Example: rows with vg NULL, "", "a", "a" and "b" give 2 ungrouped plus 2 distinct
        // groups, so 4. SUM is NULL when no row matches, hence COALESCE. catArgs must start with
        // playlistId, followed by catFilter's own arguments.
        dbHelper.readableDatabase.rawQuery(
            "SELECT COALESCE(SUM(CASE WHEN vg IS NULL OR TRIM(vg)='' THEN 1 ELSE 0 END), 0), " +
                "COUNT(DISTINCT CASE WHEN vg IS NULL OR TRIM(vg)='' THEN NULL ELSE vg END) " +
                "FROM $table WHERE playlist_id=?$catFilter",
            catArgs,
        ).use { c ->
            if (c.moveToFirst()) return c.getInt(0) + c.getInt(1) // ungrouped + distinct groups
        }
        // Reached only when the cursor returns no row.
        return 0
    }

    // Рахує групи, чий основний варіант прихований (або дорослий), але в яких є видимий варіант.
    private fun <T> countHiddenPrimaries(
        db: SQLiteDatabase,
        table: String,
        catFilter: String,
        catArgs: Array<String>,
        hiddenIds: Set<Long>,
        hideAdult: Boolean,
        readRow: (Cursor) -> T,
        idOf: (T) -> Long,
        groupOf: (T) -> String,
        languageOf: (T) -> String?,
        rankOf: (T) -> Number,
        isAdult: (T) -> Boolean,
    ): Int {
        val idColumn = if (table == "series") "series_id" else "stream_id"
        val groups = LinkedHashSet<String>()
        var count = 0
        // hiddenIds are joined into the SQL as numbers; this query collects every group with at
        // least one hidden member, and an empty set skips it.
        if (hiddenIds.isNotEmpty()) {
            val ids = hiddenIds.joinToString(",")
            db.rawQuery(
                "SELECT DISTINCT vg FROM $table WHERE playlist_id=?$catFilter" +
                    " AND vg IS NOT NULL AND TRIM(vg)<>'' AND $idColumn IN ($ids)",
                catArgs,
            ).use { c ->
                while (c.moveToNext()) {
                    val vg = c.getString(0)
                    if (vg != null) groups.add(vg)
                }
            }
        }
        // Applies to vod only: HAVING keeps groups with at least one adult row and at least one
        // non-adult row, with NULL counted as 0. Groups that are entirely adult are left out,
        // since no member of them could be shown.
        if (hideAdult && table == "vod") {
            db.rawQuery(
                "SELECT vg FROM vod WHERE playlist_id=?$catFilter" +
                    " AND vg IS NOT NULL AND TRIM(vg)<>'' GROUP BY vg HAVING MAX(COALESCE(is_adult,0))=1 AND MIN(COALESCE(is_adult,0))<>1",
                catArgs,
            ).use { c ->
                while (c.moveToNext()) {
                    val vg = c.getString(0)
                    if (vg != null) groups.add(vg)
                }
            }
        }
        // LinkedHashSet kept the collected groups unique and in the order they were found; only
        // these groups are loaded.
        if (groups.isNotEmpty()) {
            val columns = if (table == "series") "series_id, name, cover, cat_id, vg, lg, vq, vp, vr"
            else "stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr"
            // Chunking by group keeps all rows of one group in the same query, so each group is
            // judged as a whole.
            for (chunk in groups.toList().chunked(400)) {
                val rows = ArrayList<T>()
                val placeholders = chunk.joinToString(",") { "?" }
                db.rawQuery(
                    "SELECT $columns FROM $table WHERE playlist_id=?$catFilter AND vg IN ($placeholders) ORDER BY sort",
                    catArgs + chunk,
                ).use { c ->
                    while (c.moveToNext()) rows.add(readRow(c))
                }
                val byGroup = LinkedHashMap<String, MutableList<T>>()
                for (row in rows) byGroup.getOrPut(groupOf(row)) { ArrayList() }.add(row)
                for (group in byGroup.values) {
                    // The primary is the group's best row under the language preference list,
                    // using languageOf and rankOf. Example: a group with hidden primary 7 and
                    // visible member 8 adds 1; if 8 is hidden too, it adds 0.
                    val primary = LanguageTrackResolver.pickBest(group, languageOf, rankOf, LanguageTrackResolver.buildPreferenceList())
                    if (primary != null &&
                        (hiddenIds.contains(idOf(primary)) || hideAdult && isAdult(primary)) &&
                        group.isNotEmpty()
                    ) {
                        if (group.any { !(hiddenIds.contains(idOf(it)) || hideAdult && isAdult(it)) }) count++
                    }
                }
            }
        }
        return count
    }

    // Решта варіантів тих самих груп vg, яких ще немає серед items.
    private fun <T> loadGroupVariants(
        db: SQLiteDatabase,
        table: String,
        catFilter: String,
        catArgs: Array<String>,
        items: ArrayList<T>,
        groupOf: (T) -> String?,
        idOf: (T) -> Long,
        readRow: (Cursor) -> T,
    ): List<T> {
        // Items with no non-blank group add nothing; if none has one, the result is empty without
        // a query.
        val groups = items.mapNotNull { item -> groupOf(item)?.takeIf { !it.isBlank() } }.distinct()
        if (groups.isEmpty()) return emptyList()
        // ids of rows already in items, so out holds only additional variants, in sort order
        // within each chunk.
        val ids = HashSet<Long>()
        for (item in items) ids.add(idOf(item))
        val columns = if (table == "series") "series_id, name, cover, cat_id, vg, lg, vq, vp, vr"
        else "stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr"
        val out = ArrayList<T>()
        for (chunk in groups.chunked(400)) {
            val placeholders = chunk.joinToString(",") { "?" }
            db.rawQuery(
                "SELECT $columns FROM $table WHERE playlist_id=?$catFilter AND vg IN ($placeholders) ORDER BY sort",
                catArgs + chunk,
            ).use { c ->
                while (c.moveToNext()) {
                    val row = readRow(c)
                    if (!ids.contains(idOf(row))) out.add(row)
                }
            }
        }
        return out
    }

    companion object {
        const val DEFAULT_OFFSET = 0
        const val BATCH_LIMIT = 300
        /**
         * Marks an id that stands for a merge key, both in hidden sets and in the category id
         * given to buildCategoryFilter.
         */
        const val MERGE_KEY_PREFIX = "m:"

        /**
         * True for ids such as "m:drama", which buildCategoryFilter treats as merge keys.
         */
        private fun hasMagnetPrefix(catId: String): Boolean = catId.startsWith(MERGE_KEY_PREFIX)

        // Фільтр категорії: або точна категорія (cat_id), або всі категорії з одним ключем злиття.
        // args повертаються разом із SQL і вже містять playlistId першим.
        private fun buildCategoryFilter(playlistId: String, type: String, catId: String): Pair<String, Array<String>> {
            // Example: "12" gives " AND cat_id=?" with [pid, "12"]; "m:drama" for series gives the
            // subquery with [pid, pid, "series", "drama"], the outer playlist placeholder first,
            // then the subquery's three.
            if (!hasMagnetPrefix(catId)) {
                return " AND cat_id=?" to arrayOf(playlistId, catId)
            }
            val mk = catId.removePrefix(MERGE_KEY_PREFIX)
            return " AND cat_id IN (SELECT cat_id FROM cat_merge WHERE playlist_id=? AND type=? AND mk=?)" to
                arrayOf(playlistId, playlistId, type, mk)
        }

        internal fun buildNameFilter(query: String?): Pair<String, String>? {
            val q = query?.trim() ?: return null
            if (q.isEmpty()) return null
            // The backslash is escaped first so that the backslashes added for % and _ are not
            // doubled. Example: "a_b%" becomes the pattern "%a\_b\%%", which matches those
            // characters literally anywhere in the name.
            val escaped = q.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
            return " AND name LIKE ? ESCAPE '\\'" to "%$escaped%"
        }

        private fun buildExcludeClause(column: String, excludeIds: Set<Long>): String {
            // The ids are written into the SQL as decimal numbers; an empty set adds no condition.
            if (excludeIds.isEmpty()) return ""
            return " AND $column NOT IN (${excludeIds.joinToString(",")})"
        }

        private fun bindOptionalString(stmt: SQLiteStatement, index: Int, row: JSONObject, key: String) {
            // isNull is true both for a missing key and for JSON null; those cases and an empty
            // string are all stored as SQL NULL.
            val value = if (row.isNull(key)) "" else row.optString(key)
            if (value.isEmpty()) stmt.bindNull(index) else stmt.bindString(index, value)
        }

        private fun bindTags(stmt: SQLiteStatement, base: Int, t: JSONObject) {
            // Binds five consecutive slots: vg, lg, vq and vp as optional text and vr as an
            // integer defaulting to 0. That puts series tags in slots 7 to 11 and vod tags in
            // slots 10 to 14.
            bindOptionalString(stmt, base, t, "vg")
            bindOptionalString(stmt, base + 1, t, "lg")
            bindOptionalString(stmt, base + 2, t, "vq")
            bindOptionalString(stmt, base + 3, t, "vp")
            stmt.bindLong(base + 4, t.optInt("vr").toLong())
        }
    }

    /**
     * Maps the 13-column series select of getSeriesList, seriesOverride and withSeriesVariants;
     * the year (column 5) is passed as text or null, and applySeriesRow reads the tags from index
     * 8.
     */
    private fun seriesFromFullRow(c: Cursor): SeriesItem =
        SeriesVodColumns.applySeriesRow(SeriesItem(
            c.getString(1) ?: "",
            c.getLong(0),
            c.getString(2),
            c.getString(3) ?: "",
            c.getString(4),
            c.getString(6),
            c.getString(7),
            if (c.isNull(5)) null else c.getInt(5).toString(),
        ), c, 8)

    /**
     * Maps the 16-column vod select; a NULL ext becomes "mp4", the year (column 8) stays an Int or
     * null, and applyVodRow reads the tags from index 11.
     */
    private fun vodFromFullRow(c: Cursor): VodStream =
        SeriesVodColumns.applyVodRow(VodStream(
            0,
            c.getString(1) ?: "",
            c.getLong(0),
            c.getString(2),
            c.getString(4) ?: "",
            c.getString(3) ?: "mp4",
            "",
            0.0,
            c.getInt(5),
            c.getString(6) ?: "",
            c.getString(7),
            if (c.isNull(8)) null else c.getInt(8),
            c.getString(9),
            c.getString(10),
        ), c, 11)

    /**
     * Matches the shorter 9-column series list built in countHiddenPrimaries and
     * loadGroupVariants, with tags from index 4.
     */
    private fun seriesFromRow(c: android.database.Cursor): com.ixtato.player.core.net.SeriesItem =
        SeriesVodColumns.applySeriesRow(com.ixtato.player.core.net.SeriesItem(
            name = c.getString(1) ?: "",
            seriesId = c.getLong(0),
            cover = c.getString(2),
            categoryId = c.getString(3) ?: "",
        ), c, 4)

    /**
     * Matches the 12-column vod list of searchVod, countHiddenPrimaries and loadGroupVariants,
     * with tags from index 7.
     */
    private fun vodFromRow(c: android.database.Cursor): com.ixtato.player.core.net.VodStream =
        SeriesVodColumns.applyVodRow(com.ixtato.player.core.net.VodStream(
            name = c.getString(1) ?: "",
            streamId = c.getLong(0),
            icon = c.getString(2),
            categoryId = c.getString(4) ?: "",
            ext = c.getString(3) ?: "mp4",
            isAdult = c.getInt(5),
            url = c.getString(6) ?: "",
        ), c, 7)
}
