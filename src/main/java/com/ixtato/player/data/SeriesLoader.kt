/*
 * Queries the series table through the DAO's readable database and turns the first matching row
 * into a SeriesItem.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem
import kotlinx.coroutines.CoroutineScope

/** Looks up one series' display fields (row or null). */
internal class SeriesLoader(private val database: PlaylistCatalogDao, private val playlistId: String, private val seriesId: Long) : suspend (CoroutineScope) -> SeriesItem? {

	override suspend fun invoke(scope: CoroutineScope): SeriesItem? {
		// A null name becomes empty, year stays null or turns its int into a string, and columns
		// vg to vr from index 6 go to SeriesVodColumns.applySeriesRow; the cursor closes after
		// use.
		return database.dbHelper.readableDatabase.rawQuery("SELECT name, cover, plot, year, rating, genre, vg, lg, vq, vp, vr FROM series WHERE playlist_id=? AND series_id=? LIMIT 1", arrayOf(playlistId, seriesId.toString())).use { if(!it.moveToFirst()) { null } else { val name = it.getString(0) ?: ""; SeriesVodColumns.applySeriesRow(SeriesItem(name, seriesId, it.getString(1), "", it.getString(2), it.getString(4), it.getString(5), (if(it.isNull(3)) null else it.getInt(3).toString())), it, 6) } }
	}

}
