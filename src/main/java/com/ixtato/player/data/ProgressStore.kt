package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** DataStore holding playback progress. */
val Context.progressStore by preferencesDataStore(name = "ixtato_progress")
