/*
 * Runs one app state sync for the session and ignores any exception it throws.
 */
package com.ixtato.player.data

internal suspend fun awaitAppStateSync(session: XtreamCatalogRepository) {
    runCatching {
        AppStateSync.syncAppState(session, true, false)
    }
}
