package com.ixtato.player.data

import kotlinx.coroutines.delay

/**
 * Ogni `intervalMs` esegue `action` se c'è una sync in sospeso o se sono
 * passati `timeoutMs` dall'ultima esecuzione forzata; un risultato non nullo
 * viene passato ad [AppStateSync].
 */
private class PollWithTimeout(
    private val intervalMs: Long,
    private val timeoutMs: Long,
    private val action: suspend () -> XtreamCatalogRepository?,
) {
    /**
     * Loops until the coroutine is cancelled; that cancellation surfaces from delay.
     */
    suspend fun execute() {
        var tickAt = System.currentTimeMillis()
        while (true) {
            delay(intervalMs)
            // The clock restarts only on forced runs, so pending-sync runs never postpone the next
            // forced one.
            val expired = System.currentTimeMillis() - tickAt >= timeoutMs
            if (AppStateSync.syncPending || expired) {
                if (expired) {
                    tickAt = System.currentTimeMillis()
                }
                val repository = action()
                if (repository != null) {
                    AppStateSync.pushState(repository)
                }
            }
        }
    }
}
