/*
 * Applies one preferences edit that writes the clock corner setting.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the clock corner, clamped to 0..4. */
internal class SettingsEditCoroutine(
    private val settingsHolder: AppSettings,
    private val sizeIndex: Int,
) {
    operator fun invoke(prefs: MutablePreferences) {
        // Clamping maps out-of-range input to the edge, so 7 is stored as 4 and -1 as 0.
        prefs[settingsHolder.clockCorner] = sizeIndex.coerceIn(0, 4)
    }
}
