/*
 * Syncs defaultClient first, letting its failure propagate. It then syncs each repository after
 * the first in allRepositories, swallowing per-repository failures so the rest still run.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncAllPlaylists(defaultClient: XtreamCatalogRepository) {
    CatalogSync.syncCatalog(defaultClient, false, false)
    for (profile in CatalogSync.allRepositories().drop(1))
        runCatching { CatalogSync.syncCatalog(profile, false, true) }
}
