/*
 * Waits delayMillis, then, holding the engine's lock, removes the session's job and requeues the
 * session with its reason cleared, but only when it is paused for network or busy.
 */
package com.ixtato.player.data

import kotlinx.coroutines.delay

class PausedSessionCleaner(
    private val delayMillis: Long,
    private val manager: DownloadEngine,
    private val sessionId: String,
) {
    suspend fun run() {
        delay(delayMillis)
        synchronized(manager.lock) {
            manager.jobs.remove(sessionId)
            val latest = manager.items.value.find { it.id == sessionId }
            if (latest?.state == "paused" && (latest.reason == "network" || latest.reason == "busy")) {
                manager.updateItem(sessionId) { it.copy(state = "queued", reason = null) }
            }
        }
        // Runs outside the lock, even when nothing was requeued.
        manager.persist()
        manager.notifyChanged()
    }
}
