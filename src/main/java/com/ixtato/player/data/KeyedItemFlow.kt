package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/** Emits the first item whose id equals the key built from [primaryKey] and [secondaryKey], or null. */
class KeyedItemFlow(
    private val upstream: FlowCollector<DownloadItem?>,
    private val primaryKey: String,
    private val secondaryKey: String,
) : FlowCollector<List<DownloadItem>> {
    override suspend fun emit(value: List<DownloadItem>) {
        // The key is rebuilt for each item compared. An empty list or no matching id emits null.
        upstream.emit(value.find { it.id == DownloadManager.buildKey(primaryKey, secondaryKey) })
    }
}
