package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/** Emits `true` downstream when [key] is null or absent from the incoming set. */
class NotInSetFilter(private val downstream: FlowCollector<Boolean>, private val key: String?) : FlowCollector<Set<String>> {
    /**
     * A null key always yields true without looking at the incoming set.
     */
    public override suspend fun emit(value: Set<String>) {
        downstream.emit(key == null || !value.contains(key))
    }
}
