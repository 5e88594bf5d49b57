/*
 * Calls the API's series method with the profile's credentials and owner.
 */
package com.ixtato.player.data

class SeriesFetcher(private val state: XtreamCatalogRepository, private val owner: String) {
    suspend fun fetch() = state.api.series(state.profile.username, state.profile.password, owner)
}
