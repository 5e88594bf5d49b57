/*
 * Gives every Context one preferences DataStore stored as ixtato_downloads.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.dlStore by preferencesDataStore("ixtato_downloads")
