package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit that writes [enabled] to the settings' boolean key.
 */
class PlaylistSyncAction(
    private val settings: AppSettings,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Overwrites any earlier value under this key and leaves other preferences unchanged.
        prefs[settings.booleanKey] = enabled
    }
}
