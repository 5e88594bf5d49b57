/*
 * Writes a boolean as 1 or 0 into the startOnBoot preference inside the caller's edit.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores one on/off setting as 1 or 0. */
internal class SetFlagCoroutine(
    private val store: AppSettings,
    private val value: Boolean,
) {
    suspend fun run(prefs: MutablePreferences) {
        prefs[store.startOnBoot] = if (value) 1 else 0
    }
}
