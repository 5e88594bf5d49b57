/*
 * Declares a Context extension holding a preferences DataStore named ixtato_recordings.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.recStore: DataStore<Preferences> by preferencesDataStore("ixtato_recordings")
