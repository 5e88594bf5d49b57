package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes the progress map stored under [key] in each snapshot and emits
 * it downstream.
 */
private class KeyedCollector(
    private val downstream: FlowCollector<Map<String, Progress>>,
    private val repo: ProgressRepository,
    private val key: String,
) : FlowCollector<s1.b_2> {
    /**
     * Every upstream snapshot causes one emission, even when the decoded map is unchanged.
     */
    override suspend fun emit(value: s1.b_2) {
        downstream.emit(repo.decodeProgressMap(value.c(repo.progressStore(key))))
    }
}
