/*
 * Exposes one process-wide Preferences DataStore, file named ixtato_sports, through any Context,
 * created on first access.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.sportsStore: DataStore<Preferences> by preferencesDataStore(name = "ixtato_sports")
