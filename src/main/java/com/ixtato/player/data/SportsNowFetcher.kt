/*
 * Fetches current sports events with the repository profile's credentials; a 404 yields an empty
 * list, any other HTTP error is rethrown.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.ApiHttpException

class SportsNowFetcher(private val sportsRepository: XtreamCatalogRepository) {
    suspend operator fun invoke(): List<Any?> = try {
        sportsRepository.api.sportsNow(
            sportsRepository.profile.username,
            sportsRepository.profile.password,
        )
            .events
    } catch (e: ApiHttpException) {
        if (e.code() != 404) {
            throw e
        }
        emptyList()
    }
}
