package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the captured boolean under the key of [prefs] into preferences being edited.
 */
class StateForwarder(
    private val prefs: IDisplayPreferenceDto,
    private val enabled: Boolean
) {
    /**
     * Overwrites any existing value under flagKey with the captured flag.
     */
    fun forward(preferences: MutablePreferences) {
        preferences[prefs.flagKey] = enabled
    }
}
