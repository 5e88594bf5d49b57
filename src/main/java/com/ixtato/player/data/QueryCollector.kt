/*
 * Forwards the repository's active-viewer flow into a caller-supplied collector.
 */
package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class QueryCollector(private val repository: ViewerRepository) {

    suspend operator fun invoke(collector: FlowCollector<Any?>, query: String?) {
        // A null query is passed on as an empty string.
        collector.emitAll(repository.observeActiveViewer(query ?: ""))
    }
}
