package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore for the ixtato_smb file per process, whichever Context it is
 * read from.
 */
val Context.smbStore: DataStore<Preferences> by preferencesDataStore("ixtato_smb")
