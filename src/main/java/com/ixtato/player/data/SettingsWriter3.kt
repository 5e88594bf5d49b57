/*
 * Writes one int into DataStore preferences under the repository's index key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the chosen index, clamped to 0..2. */
internal class SettingsWriter3(
    private val value: Int,
    private val settings: SettingsRepository,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // For example, 5 is stored as 2 and -1 as 0.
        prefs[settings.indexKey] = value.coerceIn(0, 2)
    }
}
