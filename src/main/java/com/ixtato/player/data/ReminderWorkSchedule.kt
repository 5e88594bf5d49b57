package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import prefs.PreferenceWriter

/**
 * Clamped before storing: 5 becomes 10, 900 becomes 600.
 */
internal suspend fun ReminderWorkSchedule(minutes: Int, settings: AppSettings, b: MutablePreferences) =
    PreferenceWriter.putInt(minutes.coerceIn(10, 600), b, settings.skipIntroSeconds)
