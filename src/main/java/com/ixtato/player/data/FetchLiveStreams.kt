/*
 * Requests live streams from the repository's API with the stored profile credentials, optionally
 * narrowed by category.
 */
package com.ixtato.player.data

internal class FetchLiveStreams(
    private val repository: XtreamCatalogRepository,
    private val categoryId: String?
) {
    suspend operator fun invoke() = repository.api.liveStreams(
        repository.profile.username,
        repository.profile.password,
        categoryId
    )
}
