/*
 * Refreshes one playlist's channel catalog from the list held in the shared reference, read when
 * run. runCatching discards any failure.
 */
package com.ixtato.player.data

import kotlin.jvm.internal.Ref

private class ChannelRefreshJob(
    private val repository: XtreamCatalogRepository,
    private val playlistId: String,
    private val catalog: Ref.ObjectRef<List<Channel>>,
    private val force: Boolean,
) {
    suspend fun run() {
        runCatching {
            AppSettings2.refreshCatalogFor(repository, playlistId, catalog.element, force)
        }
    }
}
