/*
 * Invocable loader that calls the repository's API for one series.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.XtreamApi

/** Fetches the series info for [seriesId]. */
class SeriesInfoLoader(private val repository: XtreamCatalogRepository, private val seriesId: Long) {
    /**
     * Username and password are read from repository.profile on each call.
     */
    suspend operator fun invoke() = repository.api.seriesInfo(repository.profile.username, repository.profile.password, seriesId)
}
