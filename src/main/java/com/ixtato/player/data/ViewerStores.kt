package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Preferences store for viewers. */
val Context.viewerStore: DataStore<Preferences> by preferencesDataStore("ixtato_viewers")
