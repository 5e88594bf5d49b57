/*
 * Stores enabled as 1 or 0 through PreferenceWriter under the settings' playerStreamInfo key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import prefs.PreferenceWriter

internal suspend fun ReminderScheduleUpdate(settings: AppSettings, enabled: Boolean, b: MutablePreferences) =
    PreferenceWriter.putInt(if (enabled) 1 else 0, b, settings.playerStreamInfo)
