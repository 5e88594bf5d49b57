package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores [flag] under the flag key of [settings] in the preferences being edited. */
internal class ToggleFlagCollector(
    private val settings: AppSettings,
    private val flag: Boolean,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value, so repeating it with the same flag changes nothing.
        preferences[settings.flagKey] = flag
    }
}
