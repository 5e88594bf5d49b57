/*
 * Stores name into the preferences being edited, under the key that AppSettings.nameKey derives
 * from repo.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

internal class PersistCoroutine(
    private val repo: AppSettings,
    private val name: String,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        scope[AppSettings.nameKey(repo)] = name
    }
}
