package com.ixtato.player.data

import app.ui.ItemComparator
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops hidden and finished entries from the progress map, sorts the rest and forwards them
 * as key/value pairs.
 */
class ActiveEntryFilter(
    private val upstream: FlowCollector<List<Pair<String, Progress>>>
) : FlowCollector<Map<String, Progress>> {
    override suspend fun emit(value: Map<String, Progress>) {
        // An entry goes on only when it is neither hidden nor finished; an empty map emits an
        // empty list.
        val activeEntries = value.entries.filter { !it.value.isHidden && !it.value.isFinished }
        val sortedEntries = activeEntries.sortedWith(ItemComparator(23))
        val mappedEntries = sortedEntries.map { it.toPair() }
        upstream.emit(mappedEntries)
    }
}
