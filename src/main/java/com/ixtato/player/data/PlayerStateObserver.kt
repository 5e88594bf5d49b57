package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Only builds the edit. Nothing is written until a DataStore edit runs it.
 */
object PlayerStateObserver {

    /** Preferences edit that stores [enabled] under the flag key of [settings]. */
    fun flagUpdate(settings: SettingsStore, enabled: Boolean): suspend (MutablePreferences) -> Unit = { prefs ->
        prefs[settings.flagKey] = enabled
    }
}
