/*
 * Stores the title, with its surrounding whitespace trimmed, under the settings title key of a
 * preferences edit.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SaveTitleUpdate(private val editor: AppSettings, private val title: String) {
    suspend fun save(state: MutablePreferences) {
        state[editor.titleKey] = title.trim()
    }
}
