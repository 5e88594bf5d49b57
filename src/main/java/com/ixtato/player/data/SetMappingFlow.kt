package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the set decoded from the value stored under [key] in each preferences snapshot. */
private class SetMappingFlow(
    private val upstream: FlowCollector<Set<String>>,
    private val key: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The snapshot is read under teamsStore(key), not key itself; a null entry reaches
        // splitTeams as null.
        upstream.emit(
            TeamNames.splitTeams(value[TeamNames.teamsStore(key)]),
        )
    }
}
