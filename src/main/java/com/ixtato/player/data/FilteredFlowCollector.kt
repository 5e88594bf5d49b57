package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to the viewers stored for [query], falling back to the
 *  repository's shared viewer list and then to the default viewer, and emits them downstream. */
class FilteredFlowCollector(
    private val downstream: FlowCollector<Collection<Any?>>,
    private val repository: ViewerRepository,
    private val query: String,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An empty per-query list falls back to the shared list, and then to the single default
        // viewer, so downstream never receives an empty collection.
        val viewers = repository
            .decodeViewers(value[ViewerRepository.viewersKeyFor(query)])
            .ifEmpty { repository.decodeViewers(value[repository.viewersKey]) }
            .ifEmpty { listOf(ViewerRepository.defaultViewer) }
        downstream.emit(viewers)
    }
}
