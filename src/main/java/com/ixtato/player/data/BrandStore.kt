package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Preferences store for the brand settings, kept in its own "ixtato_brand" file.
 */
val Context.brandStore: DataStore<Preferences> by preferencesDataStore(name = "ixtato_brand")
