/*
 * Runs an app-state sync on the client and swallows any exception it throws.
 */
package com.ixtato.player.data

internal class AwaitJobCompletion(
    private val client: XtreamCatalogRepository
) {
    suspend fun run() {
        runCatching {
            AppStateSync.syncAppState(this.client, true, false)
        }
    }
}
