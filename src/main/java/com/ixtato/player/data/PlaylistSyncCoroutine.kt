package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Edit step that stores [name] under the repository's key in the preferences being edited.
 */
internal class PlaylistSyncCoroutine(
    private val repository: LicenceRepository2,
    private val name: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces any earlier value under this key; other keys stay untouched.
        preferences[repository.getAccountTokenKey()] = name
    }
}
