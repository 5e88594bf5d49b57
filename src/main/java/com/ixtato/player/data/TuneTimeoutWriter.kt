/*
 * Stores the tune timeout in preferences, clamped to 3..120 seconds, so 1 becomes 3 and 500
 * becomes 120.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

object TuneTimeoutWriter {
  suspend fun write(
    seconds: Int,
    settings: AppSettings,
    prefs: MutablePreferences,
  ) {
    prefs[settings.tuneTimeoutSeconds] = seconds.coerceIn(3, 120)
  }
}
