package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes the progress map stored under [key] in each snapshot and emits
 * it downstream.
 */
internal class KeyedCollector(
    private val downstream: FlowCollector<Map<String, Progress>>,
    private val repo: ProgressRepository,
    private val key: String,
) : FlowCollector<Preferences> {
    /**
     * Every upstream snapshot causes one emission, even when the decoded map is unchanged.
     */
    override suspend fun emit(value: Preferences) {
        downstream.emit(repo.decodeProgressMap(value[repo.key(key)]))
    }
}
