package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to the home items stored under the key for [key]. */
class StoredKeyListFlow(private val upstream: FlowCollector<List<HomeRow>?>, private val store: HomeDataRepository, private val key: String) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reaches parseHomeItems as null, so every preferences snapshot still emits
        // a list downstream.
        upstream.emit(store.parseHomeItems(value[store.homeKey(key)]))
    }
}
