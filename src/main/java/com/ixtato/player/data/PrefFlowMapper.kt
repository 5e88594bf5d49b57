package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to the group override stored under [prefix]. */
internal class PrefFlowMapper(
    private val upstream: FlowCollector<GroupOverride>,
    private val keyBuilder: GroupRepository,
    private val prefix: String,
) : FlowCollector<Preferences> {
    /**
     * Every snapshot is re-parsed, even when this key is unchanged. A missing key passes null to
     * parseGroups.
     */
    override suspend fun emit(value: Preferences) {
        upstream.emit(keyBuilder.parseGroups(value[keyBuilder.getGroupKey(prefix)]))
    }
}
