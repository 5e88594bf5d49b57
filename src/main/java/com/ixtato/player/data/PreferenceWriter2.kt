/*
 * Edit transform that stores value as the app language preference, replacing whatever language was
 * saved before.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class PreferenceWriter2(
    private val preferences: AppSettings,
    private val value: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(state: MutablePreferences) {
        state[preferences.appLanguage] = value
    }
}
