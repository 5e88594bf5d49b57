package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * One DataStore per process for the file "ixtato_reminders"; opening a second DataStore on that
 * file would fail.
 */
val Context.reminderStore by preferencesDataStore("ixtato_reminders")
