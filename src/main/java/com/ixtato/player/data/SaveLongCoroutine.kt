package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Salva un valore long nelle preferenze, sotto la chiave ricavata da `key`. */
private class SaveLongCoroutine(
    private val value: Long,
    private val key: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(scope: MutablePreferences) {
        // The preference key comes from AppStateSync.runKey(key); any existing value is
        // overwritten.
        val target = AppStateSync.runKey(key)
        scope[target] = value
    }
}
