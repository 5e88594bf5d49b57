/*
 * Turns each preferences snapshot into an SmbConfig and forwards it downstream. A missing enabled
 * flag counts as false and each missing string becomes empty, so every emission carries a complete
 * config.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Convertit les [Preferences] en paramètres SMB. */
internal class PlayerSettingsMapper(
    private val downstream: FlowCollector<Any?>,
    private val keys: SmbSettingsStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(SmbConfig(value[keys.smbEnabledKey] == true,
            value[keys.smbHostKey].orEmpty(),
            value[keys.smbShareKey].orEmpty(),
            value[keys.smbUserKey].orEmpty(),
            value[keys.smbPassKey].orEmpty(),
            value[keys.smbPathKey].orEmpty()))
    }
}
