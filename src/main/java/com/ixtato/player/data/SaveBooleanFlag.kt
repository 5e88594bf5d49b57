/*
 * Stores a boolean as 1 or 0 under settings.flagKey through SeriesTab.write, inside a preferences
 * edit.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SaveBooleanFlag(
    private val settings: AppSettings,
    private val value: Boolean,
) {
    suspend fun save(preferences: MutablePreferences) {
        SeriesTab.write(
            if (value) 1 else 0,
            preferences,
            settings.flagKey,
        )
    }
}
