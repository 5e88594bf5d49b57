/*
 * Stores the width override under widthOverridesKey, clamped to 1..14, so 0 is written as 1 and 20
 * as 14.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.util.writeTo

private class SettingsWriter2(
    private val widthOverrides: Int,
    private val repository: AppSettings,
) {
    suspend fun run(session: MutablePreferences) {
        val key = repository.widthOverridesKey
        writeTo(widthOverrides.coerceIn(1, 14), session, key)
    }
}
