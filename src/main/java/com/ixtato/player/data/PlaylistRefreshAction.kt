package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit that writes [value] to the settings' int key.
 */
class PlaylistRefreshAction(
    private val value: Int,
    private val settings: AppSettings,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[settings.intKey] = value
    }
}
