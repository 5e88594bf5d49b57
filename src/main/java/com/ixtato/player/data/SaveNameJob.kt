/*
 * Writes the given name into the store's accentOverride key of the MutablePreferences passed to
 * invoke.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SaveNameJob(
    private val store: AppSettings,
    private val name: String,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        scope[store.accentOverride] = name
    }
}
