package com.ixtato.player.data

import com.ixtato.player.core.net.VodStream

/**
 * Other VOD entries from the same category as [streamId] in [playlistId], without
 * those sharing its video group, deduplicated and capped at [limit].
 */
class SimilarVodQuery(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val streamId: Long,
    private val limit: Int,
) {
    suspend fun run(): List<VodStream> {
        val db = database.dbHelper.readableDatabase

        // A streamId with no row gives an empty result.
        val (categoryId, currentAdult, currentVideoGroup) = db.rawQuery(
            "SELECT cat_id, is_adult, vg FROM vod WHERE playlist_id=? AND stream_id=? LIMIT 1",
            arrayOf(playlistId, streamId.toString()),
        ).use { if (it.moveToFirst()) Triple(it.getString(0), it.getInt(1), it.getString(2)) else null }
            ?: return emptyList()
        // A movie without a category has nothing to match against, so no query is run.
        if (categoryId.isNullOrEmpty()) return emptyList()

        // Fetch twice the limit, since entries are filtered out below.
        val sql = StringBuilder(
            "SELECT stream_id, name, icon, ext, is_adult, url, vg, lg, vq, vp, vr " +
                "FROM vod WHERE playlist_id=? AND cat_id=? AND stream_id<>?",
        )
        // Adult entries are offered only when the current entry is itself adult.
        if (currentAdult == 0) sql.append(" AND is_adult=0")
        // For example, limit 10 reads up to 20 rows, and take(limit) later cuts the result back to
        // 10.
        sql.append(" ORDER BY sort LIMIT ").append(limit * 2)

        val candidates = ArrayList<VodStream>()
        db.rawQuery(
            sql.toString(),
            arrayOf(playlistId, categoryId, streamId.toString()),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // A null name becomes "", so all such rows share one name for deduplication.
                val name = cursor.getString(1) ?: ""
                // applyVodRow reads from column 6 on (vg, lg, vq, vp, vr), so the SELECT column
                // order must match start.
                candidates.add(
                    SeriesVodColumns.applyVodRow(
                        VodStream(
                            streamId = cursor.getLong(0),
                            name = name,
                            categoryId = categoryId,
                            icon = cursor.getString(2),
                            ext = cursor.getString(3) ?: "mp4",
                            isAdult = cursor.getInt(4),
                            url = cursor.getString(5) ?: "",
                        ),
                        cursor,
                        start = 6,
                    ),
                )
            }
        }
        // Drop entries in the current movie's video group, then deduplicate.
        return LanguageTrackResolver.dedupeByKey(
            candidates.filter { currentVideoGroup.isNullOrBlank() || it.vg != currentVideoGroup },
            { vod -> vod.name },
            { vod -> vod.lg },
            { vod -> vod.vr },
        )
            .take(limit)
    }
}
