package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/** Emits the set decoded from the value stored under [key] in each preferences snapshot. */
private class SetMappingFlow(
    private val upstream: FlowCollector<Set<String>>,
    private val key: String,
) : FlowCollector<s1.b_2> {
    override suspend fun emit(value: s1.b_2) {
        // The snapshot is read under teamsStore(key), not key itself; a null entry reaches
        // splitTeams as null.
        upstream.emit(
            TeamNames.splitTeams(value.c(TeamNames.teamsStore(key)) as String?),
        )
    }
}
