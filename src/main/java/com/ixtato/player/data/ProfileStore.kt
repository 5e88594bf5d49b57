package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Preferences DataStore holding the user profiles. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "ixtato_profiles")
