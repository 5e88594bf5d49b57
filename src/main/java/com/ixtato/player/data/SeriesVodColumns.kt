package com.ixtato.player.data

import android.database.Cursor
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream

internal object SeriesVodColumns {
    /** SELECT columns for a series row. */
    private const val SERIES_COLUMNS = "series_id, name, cover, cat_id, vg, lg, vq, vp, vr"

    /** SELECT columns for a VOD row. */
    private const val VOD_COLUMNS = "stream_id, name, icon, ext, cat_id, is_adult, url, vg, lg, vq, vp, vr"

    /** The extra columns at the end of each item SELECT. */
    private const val EXTRA_COLUMNS = "vg, lg, vq, vp, vr"

    private const val EXTRA_COLUMN_COUNT = 4

    /**
     * Keeps rows whose is_adult is NULL; is_adult<>1 alone would drop them, since a comparison
     * with NULL is never true.
     */
    private const val ADULT_FILTER = " AND (is_adult IS NULL OR is_adult<>1)"

    /** Applies the extra columns starting at [start]; a blank first column leaves the item unchanged. */
    fun applySeriesRow(s: SeriesItem, c: Cursor, start: Int): SeriesItem = with(s) {
        // A null or blank first column returns the item untouched and the following columns are
        // never read.
        val icon = c.getString(start).let { if (it.isNullOrBlank()) null else it } ?: return@with this
        // Reads columns start to start+4; in a SERIES_COLUMNS row vg is at index 4, so start=4 reads 4 to 8.
        copy(name = LanguageTrackResolver.stripNumberSuffix(name, icon), vg = icon, lg = c.getString(start + 1), vq = c.getString(start + 2), vp = c.getString(start + 3), vr = c.getInt(start + 4))
    }

    /** Applies the extra columns starting at [start]; a blank first column leaves the stream unchanged. */
    fun applyVodRow(v: VodStream, c: Cursor, start: Int): VodStream = with(v) {
        // A null or blank first column returns the stream untouched and the following columns are
        // never read.
        val icon = c.getString(start).let { if (it.isNullOrBlank()) null else it } ?: return@with this
        // In a VOD_COLUMNS row vg is at index 7, so start=7 reads columns 7 to 11.
        copy(name = LanguageTrackResolver.stripNumberSuffix(name, icon), vg = icon, lg = c.getString(start + 1), vq = c.getString(start + 2), vp = c.getString(start + 3), vr = c.getInt(start + 4))
    }
}
