/*
 * Stores minutes under skipIntroSeconds, clamped to 10..600, so 5 becomes 10 and 900 becomes 600.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ReminderWorkSchedule(minutes: Int, settings: AppSettings, b: MutablePreferences) {
    b[settings.skipIntroSeconds] = minutes.coerceIn(10, 600)
}
