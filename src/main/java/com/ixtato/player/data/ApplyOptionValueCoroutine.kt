/*
 * Writes a boolean option into the mutable preferences it is invoked with, as 1 when enabled and 0
 * otherwise, under the key AppSettings.valueKey derives from the store.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Scrive l'opzione (1/0) nella chiave `valueKey` delle impostazioni. */
private class ApplyOptionValueCoroutine(
    private val store: AppSettings,
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(scope: MutablePreferences) {
        scope.set(
            AppSettings.valueKey(store),
            (if (enabled) 1 else 0),
        )
    }
}
