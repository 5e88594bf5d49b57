/*
 * Builds one page of a playlist's VOD streams, optionally within one category, and pairs it with a
 * total, which is the ungrouped row count minus the number of duplicate groups. Rows are
 * over-fetched in sort order and, if the fetch filled up, widened with rows sharing a vg. The rows
 * are then collapsed by AvDupFilter, filtered for adult and excluded ids, and cut to pageSize. A
 * short page from a truncated fetch is rebuilt from fetchVodList.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.VodStream

class VodPageLoader(
	private val categoryId:    String?,
	private val playlistId: String,
	private val repository:    PlaylistCatalogDao,
	private val hideAdultContent: Boolean,
	private val excludedIds:   Set<Long>,
	private val pageSize:      Int,
) {
    suspend fun load(): Pair<List<VodStream>, Int> {
        // With no category, the WHERE clause gains nothing and playlistId is the only argument;
        // otherwise buildCategoryFilter supplies both the extra clause and its arguments.
        val (where, args) = if (categoryId == null) "" to arrayOf(playlistId)
                            else repository.buildCategoryFilter(playlistId, "vod", categoryId)
        val db = repository.dbHelper.readableDatabase

        // — real count: stream rows minus duplicate groups ————————————————————
        val hideClause    = if (hideAdultContent) " AND (is_adult IS NULL OR is_adult<>1)" else ""
        val excludeClause = repository.excludeIdsClause("stream_id", excludedIds)
        val streamCount   = repository.countUngrouped(
            "vod", where + hideClause + excludeClause, args)
        val dupGroupsInPage = repository.countVisibleGroups(
            db, "vod", where, args, excludedIds, hideAdultContent, repository::vodTile,
            { it.vg }, { it.lg }, { it.vq }, { it.vp }, { it.vr })
        val total = streamCount - dupGroupsInPage

        // — fetch candidates: over-fetch ———————————————————————————————————————
        val fetchLimit = pageSize * 4
        val streams = mutableListOf<VodStream>()

        // Adult and excluded rows are not filtered in this query; filterStreams removes them
        // afterwards.
        db.rawQuery(
            "SELECT stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr " +
            "FROM vod WHERE playlist_id=?$where ORDER BY sort LIMIT $fetchLimit", args
        ).use { c -> while (c.moveToNext()) streams += repository.readVodRow(c) }

        // A result shorter than fetchLimit means every matching row was read, so no extra rows
        // sharing a vg are fetched.
        val dupes = if (streams.size < fetchLimit) streams
                    else streams + repository.fetchStreamsByVg(
                        db, "vod", where, args, streams, { it.vg }, { it.streamId }, repository::vodTile)

        // — dedup → filter → page —————————————————————————————————————————————
        val deduped = AvDupFilter.dedupeByKey(
            dupes, { it.vg }, { it.audioChannels }, { it.name.lowercase() })
        val combined = if (PlaylistCatalogDao.isVirtualCategory(categoryId))
                           repository.insertFilteredStreams(playlistId, deduped)
                       else deduped
        val filtered = filterStreams(hideAdultContent, excludedIds, combined)
        // Returns early when the page is full or the fetch was not truncated, because in those
        // cases a full refetch could find no more rows.
        if (filtered.size >= pageSize || streams.size < fetchLimit)
            return filtered.take(pageSize) to total

        // — fallback to full list when the page is short ——————————————————————
        val full = filterStreams(hideAdultContent, excludedIds,
                                 repository.fetchVodList(playlistId, categoryId))
        return full.take(pageSize) to total
    }
    companion object {
        fun filterStreams(
            hide: Boolean,
            excluded: Set<Long>,
            streams: List<VodStream>
        ): ArrayList<VodStream> = ArrayList<VodStream>().apply {
            val streamIt = streams.iterator()
            for (s in streamIt) {
                if ((hide    && s.isAdult == 1) ||
                excluded.contains(s.streamId)) continue
                add(s)
            }
        }
    }
}
