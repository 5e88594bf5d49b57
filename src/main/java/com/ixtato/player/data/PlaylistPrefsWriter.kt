/*
 * Writes the colour, name and logo settings for one source into a preferences edit, keyed by the
 * source id, so each source keeps its own three values; each call writes all three keys.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class PlaylistPrefsWriter(
    private val prefs: PlayerSettings,
    private val sourceId: String,
    private val credentials: BrandConfig,
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(value: MutablePreferences) {
        val resolverKey = PlayerSettings.accentColorKeyFor(sourceId)
        // A missing accent colour or logo URL is stored as an empty string, so the key is written
        // either way.
        val resolverValue = credentials.accentColor ?: ""
        value[resolverKey] = resolverValue

        val apiKey = PlayerSettings.appNameKeyFor(sourceId)
        val apiValue = credentials.appName
        value[apiKey] = apiValue

        val payloadKey = PlayerSettings.logoUrlKeyFor(sourceId)
        val payloadValue = credentials.logoUrl ?: ""
        value[payloadKey] = payloadValue
    }

}
