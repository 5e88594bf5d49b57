/*
 * Writes the boolean into the given preferences under the repository's flag key, as 1 or 0.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class FlagWriter(private val settings: SettingsRepository, private val value: Boolean) {
    suspend fun write(prefs: MutablePreferences) {
        val key = settings.flagKey
        prefs[key] = if (value) 1 else 0
    }
}
