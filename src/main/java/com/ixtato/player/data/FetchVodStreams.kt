package com.ixtato.player.data

/** Scarica gli stream VOD della categoria indicata. */
private class FetchVodStreams(
    private val repository: XtreamCatalogRepository,
    private val categoryId: String,
) {
    /**
     * Sends the repository's stored credentials with every request for this category.
     */
    suspend operator fun invoke() = repository.api.vodStreams(
        repository.profile.username,
        repository.profile.password,
        categoryId,
    )
}
