package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes the playlist's stored items from each preferences snapshot and
 * passes them on without the catchup entries.
 */
class CatchupFilterFlow(
    private val upstream: FlowCollector<List<MediaRef>>,
    private val repository: UserListRepository,
    private val playlistId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Every preferences snapshot re-emits the whole filtered list. A missing key passes null
        // to decodeItems.
        val items = repository.decodeList(value[repository.favKey(playlistId)])
            .filter { it.type != "catchup" }
        upstream.emit(items)
    }
}
