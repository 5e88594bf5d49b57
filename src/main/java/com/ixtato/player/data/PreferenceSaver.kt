package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Writes [value] under the settings' string preference key. */
internal fun savePreference(prefs: MutablePreferences, store: AppSettings, value: String) {
    prefs[store.valueKey] = value
}
