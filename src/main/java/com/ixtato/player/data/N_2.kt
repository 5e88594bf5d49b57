/*
 * Maps each preferences snapshot to a BrandConfig and emits it downstream. A fresh default
 * BrandConfig supplies the client id and secret whenever the stored value is missing.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Résout les identifiants d'application [BrandConfig] ; une valeur manquante retombe sur les valeurs par défaut. */
internal class CredentialsMapper(
    private val downstream: FlowCollector<BrandConfig>,
    private val keys: PlayerSettings,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val fallback = BrandConfig()
        // Blank counts as missing, so whitespace-only entries also fall back. The redirect URI
        // gets no default and becomes null instead.
        downstream.emit(BrandConfig(clientId = (value[keys.allClientId] ?: "").takeIf { it.isNotBlank() } ?: fallback.clientId,
            clientSecret = (value[keys.allClientSecret] ?: "").takeIf { it.isNotBlank() } ?: fallback.clientSecret,
            redirectUri = (value[keys.allRedirectUri] ?: "").takeIf { it.isNotBlank() }))
    }
}
