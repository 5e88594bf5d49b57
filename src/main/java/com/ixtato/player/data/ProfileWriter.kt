/*
 * Writes a brand profile into preferences, storing a null accent colour or logo URL as an empty
 * string.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class ProfileWriter(
    private val keys: PlayerSettings,
    private val profile: BrandConfig,
) {
    fun write(receiver: MutablePreferences) {
        receiver[keys.accentColorKey] = profile.accentColor ?: ""
        receiver[keys.appNameKey] = profile.appName
        receiver[keys.logoUrlKey] = profile.logoUrl ?: ""
    }
}
