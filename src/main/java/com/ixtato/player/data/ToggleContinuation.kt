/*
 * Writes the flag as 1 or 0 under the rememberTracks key in the given preferences.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import storage.PreferenceWriter

suspend fun toggleFlag(
    value: Boolean,
    prefs: MutablePreferences,
    settings: AppSettings,
) {
    PreferenceWriter.writeInt(if (value) 1 else 0, prefs, settings.rememberTracks)
}
