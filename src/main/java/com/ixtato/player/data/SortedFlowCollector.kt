/*
 * Sits between a preferences flow and its collector: each emitted Preferences has its scheduled
 * slots decoded and re-emitted with the latest start first.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SortedFlowCollector(private val downstream: FlowCollector<Any?>, private val repository: RecordingRepository) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = repository.decodeSlots((value as Preferences)[repository.scheduledStore]).sortedByDescending { it.startAt }
        downstream.emit(result)
    }
}
