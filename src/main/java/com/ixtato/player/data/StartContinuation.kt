/*
 * Starts an app-state sync for the given store, with both flags set.
 */
package com.ixtato.player.data

suspend fun startSync(
    store: XtreamCatalogRepository,
) {
    AppStateSync.syncAppState(store, true, true)
}
