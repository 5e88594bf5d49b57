/*
 * Writes a boolean option into the mutable preferences it is invoked with, as 1 when enabled and 0
 * otherwise, under the key AppSettings.toggleKey derives from the store.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Scrive l'opzione (1/0) nella chiave `toggleKey` delle impostazioni. */
private class ApplyOptionCoroutine(
    private val store: AppSettings,
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(scope: MutablePreferences) {
        scope.set(
            AppSettings.toggleKey(store),
            (if (enabled) 1 else 0),
        )
    }
}
