package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** What the home screen remembers between launches. */
val Context.homeStore: DataStore<Preferences> by preferencesDataStore(name = "ixtato_home")
