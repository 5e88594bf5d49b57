package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Emits the string stored under the viewer-specific key, falling back to the
// shared key and then to an empty string.
internal class StringPreferenceMapper(
    private val upstream: FlowCollector<String>,
    private val keys: ViewerRepository,
    private val fallbackKey: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A stored value wins over the shared key, even when it is empty.
        val saved = value[keys.activeViewerKeyFor(fallbackKey)] as String?
        if (saved != null) {
            upstream.emit(saved)
            return
        }
        // If neither key has a value, an empty string is emitted, so downstream never receives
        // null.
        val fallback = value[keys.activeViewerKey] as String? ?: ""
        upstream.emit(fallback)
    }
}
