package com.ixtato.player.data

import N2.L_2
import androidx.datastore.preferences.core.MutablePreferences

/**
 * Edit step on the settings' preferences: clamps [attempt] to 10..100 and hands it on
 * together with the preferences being edited and the settings' key.
 */
internal class BackoffRetryCoroutine(
    private val store: AppSettings,
    private val attempt: Int,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Out-of-range values are clamped, not rejected: 5 becomes 10 and 250 becomes 100.
        val retryCount = attempt.coerceIn(10, 100)
        L_2.D(retryCount, preferences, store.retryCountKey)
    }

}
