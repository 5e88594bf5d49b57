/*
 * Stores the boolean as 1 for true or 0 for false under settings.refreshOnStartKey through
 * SeriesTab.write.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SaveBooleanSetting(
    private val settings: AppSettings,
    private val enabled: Boolean
) {
    suspend fun save(preferences: MutablePreferences) {
        SeriesTab.write(
            if (enabled) 1 else 0,
            preferences,
            settings.refreshOnStartKey
        )
    }
}
