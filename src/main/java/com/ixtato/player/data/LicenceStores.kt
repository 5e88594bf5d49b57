package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

// Dedicated DataStore for licence state.
val Context.licenceStore by preferencesDataStore(name = "ixtato_licence")
