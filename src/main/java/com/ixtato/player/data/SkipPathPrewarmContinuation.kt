/*
 * For the vod kind and then the series kind, fetches and stores categories when the DAO call
 * returns an empty result, then reads the merged categories and reconciles them. Any exception is
 * swallowed, and the log line is written only when no exception occurred.
 */
package com.ixtato.player.data

import metrics.Logger

/**
 * Prewarms the VOD and series categories of a playlist.
 * Missing category data is fetched best-effort.
 */
suspend fun XtreamCatalogRepository.skipPathPrewarm(playlistId: String) {
    runCatching {
        if (AppSettings2.catalogDao().clearPlaylist(playlistId, "vod").isEmpty()) {
            // The inner runCatching keeps a failed vod fetch from skipping the series step and the
            // reconcile.
            runCatching {
                AppSettings2.catalogDao().replaceCategories(playlistId, "vod", fetchVodCategories())
            }
        }
        if (AppSettings2.catalogDao().clearPlaylist(playlistId, "series").isEmpty()) {
            runCatching {
                AppSettings2.catalogDao().replaceCategories(playlistId, "series", fetchSeriesCategories())
            }
        }
        val updated = AppSettings2.catalogDao().fetchCategoryMerge(playlistId, null)
        AppSettings2.reconcileCategories(this@skipPathPrewarm, playlistId, updated, false)
        Logger.log("sync", "skip-path prewarm done")
    }
}
