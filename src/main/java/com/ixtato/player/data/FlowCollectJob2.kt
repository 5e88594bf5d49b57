package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the given value, clamped to 0..3, under the settings' startup page key. */
class FlowCollectJob2(private val value: Int, private val settings: AppSettings) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Out-of-range values are clamped, so 5 stores 3 and -1 stores 0.
        prefs[settings.startupPage] = value.coerceIn(0, 3)
    }
}
