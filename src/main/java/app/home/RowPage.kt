package app.home

import com.ixtato.player.data.HomeItem

/**
 * One loaded page of a home row: its items, the row's total (null when unknown) and, for live
 * rows, when their now-playing subtitles go stale (0 for never).
 */
data class RowPage(val items: List<HomeItem>, val total: Int? = null, val epgRefreshAt: Long = 0L)
