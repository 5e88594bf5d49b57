package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate so the process holds one DataStore for the ixtato_search file.
 */
val Context.searchStore: DataStore<Preferences> by preferencesDataStore("ixtato_search")
