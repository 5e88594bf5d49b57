/*
 * Writes the timestamp into the preferences under the run key that AppStateSync derives from key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ReminderTimestampUpdate(key: String, timestamp: Long, b: MutablePreferences) =
    b.set(AppStateSync.runKey(key), timestamp)
