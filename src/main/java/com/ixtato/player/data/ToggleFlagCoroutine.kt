/*
 * Writes the hide-adult setting into preferences as 1 when enabled, 0 otherwise.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class ToggleFlagCoroutine(private val repository: AppSettings, private val enabled: Boolean) {
    suspend operator fun invoke(value: MutablePreferences) {
        value[repository.hideAdult] = if (enabled) 1 else 0
    }
}
