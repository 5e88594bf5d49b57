/*
 * Downloads the body at the given url through the repository's api and returns it as UTF-8 text.
 */
package com.ixtato.player.data

private class FetchRawStream(
    private val repository: XtreamCatalogRepository,
    private val url: String,
) {
    suspend operator fun invoke(): String = repository.api.raw(url).source.readUtf8()
}
