package com.ixtato.player.data

import kotlinx.coroutines.delay

class PausedSessionCleaner(
    private val delayMillis: Long,
    private val manager: DownloadEngine,
    private val sessionId: String,
) {
    suspend fun run() {
        delay(delayMillis)
        // Job removal, lookup and update share the engine lock, so the item cannot change between
        // check and update.
        synchronized(DownloadEngine.lock(manager)) {
            DownloadEngine.jobs(manager).remove(sessionId)
            val latest = DownloadEngine.items(manager).value.find { it.id == sessionId }
            if (latest?.state == "paused" && (latest.reason == "network" || latest.reason == "busy")) {
                manager.updateItem(sessionId, LabelFunction(3))
            }
        }
        // Persist and notify run outside the lock, even when nothing was updated.
        manager.persist()
        manager.notifyChanged()
    }
}
