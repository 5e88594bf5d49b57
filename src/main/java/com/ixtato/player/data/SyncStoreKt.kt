package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate gives one DataStore instance for the "ixtato_sync" file.
 */
private val Context.syncStore: DataStore<Preferences> by preferencesDataStore(name = "ixtato_sync")

fun getSyncStore2(context: Context): DataStore<Preferences> {
    return context.syncStore
}
