package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit step: clamps the value to 0..2 and passes it, together with the preferences
 * being edited and the settings' key, to [RemoteConfig.collectPreferences].
 */
class PreferenceCollector(
    private val HeaderItems: Int,
    private val settings: AppSettings
) {
    suspend operator fun invoke(flowCollector: MutablePreferences) {
        val subtitleScale = settings.subtitleScale
        // Out-of-range values are clamped, not rejected: -1 becomes 0 and 5 becomes 2.
        RemoteConfig.collectPreferences(HeaderItems.coerceIn(0, 2), flowCollector, subtitleScale)
    }
}
