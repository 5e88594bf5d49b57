/*
 * Fetches popular titles: series when isSeries is set, otherwise movies.
 */
package com.ixtato.player.data

internal class ContentFetcher(
    private val client: XtreamCatalogRepository,
    private val isSeries: Boolean,
) {
    suspend operator fun invoke() = client.fetchPopular(if (isSeries) "series" else "movie")
}
