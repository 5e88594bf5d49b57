package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores [index], clamped to 0..4, under [source]'s preference key. */
class DataFlowCollector(private val index: Int, private val source: SettingsRepository) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Out-of-range indexes are pinned to the nearest end, so 7 stores 4.
        prefs[source.prefQuality] = index.coerceIn(0, 4)
    }
}
