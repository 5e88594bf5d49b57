/*
 * Saves the keys as disabled ids in the engine's LocalItemStore; runCatching swallows any failure,
 * including a failed cast.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

class RemoveKeysLambda(private val engine: DownloadEngine, private val keys: Set<String>) {
    suspend fun run(scope: CoroutineScope) {
        runCatching {
            val store = engine.store as LocalItemStore
            store.saveDisabledIds(keys)
        }
    }
}
