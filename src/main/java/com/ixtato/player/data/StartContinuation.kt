package com.ixtato.player.data

suspend fun startSync(
    store: SportsStore2,
) {
    // Both boolean arguments of syncAppState are passed as true.
    AppStateSync.syncAppState(store, true, true)
}
