/*
 * Loads series info for the seriesId in settings through the repository's cached fetch, returning
 * null when the fetch throws.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesInfo

class SeriesInfoLoader2(
    private val repository: XtreamCatalogRepository,
    private val settings: MediaRef
) {
    suspend fun load(): SeriesInfo? = runCatching {
        repository.fetchSeriesInfoCached(settings.seriesId)
    }.getOrNull()
}
