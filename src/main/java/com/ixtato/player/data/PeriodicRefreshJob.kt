package com.ixtato.player.data

import kotlinx.coroutines.delay

/**
 * Every [intervalMinutes], fetches the current client and, when there is one,
 * syncs it. Runs until cancelled.
 */
class PeriodicRefreshJob(private val intervalMinutes: Int) {

    suspend fun run() {
        while (true) {
            // The wait comes before the first fetch, so the first sync happens one full interval
            // after start. Multiplying by 60_000L keeps the arithmetic in Long.
            delay(intervalMinutes * 60_000L)
            val active = AppSettings2.activeRepository() ?: continue
            CatalogSync.syncCatalog(active, force = false, quiet = true)
        }
    }
}
