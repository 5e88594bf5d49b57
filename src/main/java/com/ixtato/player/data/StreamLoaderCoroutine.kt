/*
 * Builds the continue-watching entry for one Pick: when next is set it resolves the following
 * episode through EpisodeResolver, otherwise it wraps the pick's own ref and progress.
 */
package com.ixtato.player.data

class StreamLoaderCoroutine(
    private val source: Pick,
    private val clientProvider: (MediaRef) -> XtreamCatalogRepository,
    private val itemsById: Map<String, Progress>,
    private val key: String,
    private val callback: (Any?, Any?, Any?) -> Unit,
) {
    // Any failure while resolving yields null instead of propagating.
    suspend fun load(): ContinueItem? = if (source.next) {
        try {
            val client = clientProvider(source.ref)
            EpisodeResolver.resolveEpisode(source, client, itemsById, key, callback)
        } catch (e: Throwable) {
            null
        }
    } else {
        // The remaining arguments are fixed as an empty string, an empty list and 0.
        ContinueItem(source.ref, source.progress.fraction, source.progress.durationMs, "", emptyList(), 0, source.ref.key)
    }
}
