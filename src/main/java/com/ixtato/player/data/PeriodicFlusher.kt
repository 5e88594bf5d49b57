/*
 * Collects a stream of Long ticks, ignoring their values: each tick waits the engine's flush
 * interval, then saves the engine's items only if it is marked dirty.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class PeriodicFlusher(
    private val owner: DownloadEngine,
    private val scope: CoroutineScope
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        flushPending()
    }

    suspend fun flushPending() {
        delay(owner.config.flushIntervalMs)
        // The dirty flag is read under the engine's lock and is not cleared here.
        val shouldSave = synchronized(owner.lock) { owner.dirty }
        if (!shouldSave) return
        // Best-effort periodic flush: a failure is swallowed.
        runCatching {
            owner.store.saveItems(owner.items.value)
        }
    }
}
