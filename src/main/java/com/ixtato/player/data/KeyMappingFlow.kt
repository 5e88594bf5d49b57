package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the list decoded from the value stored under [key] in each preferences snapshot. */
internal class KeyMappingFlow(
    private val upstream: FlowCollector<List<StreamItem>>,
    private val mapper: UserListRepository,
    private val key: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The snapshot is read under recentKey(key), not key itself; a null entry reaches
        // decodeList as null.
        upstream.emit(
            mapper.decodeList(value[mapper.recentKey(key)]),
        )
    }
}
