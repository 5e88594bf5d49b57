package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/** Emits the list decoded from the value stored under [key] in each preferences snapshot. */
private class KeyMappingFlow(
    private val upstream: FlowCollector<List<String>>,
    private val mapper: UserListRepository,
    private val key: String,
) : FlowCollector<s1.b_2> {
    override suspend fun emit(value: s1.b_2) {
        // The snapshot is read under recentKey(key), not key itself; a null entry reaches
        // decodeList as null.
        upstream.emit(
            mapper.decodeList(value.c(mapper.recentKey(key)) as String?),
        )
    }
}
