/*
 * Stores a profile's favourite order as one string, with URLs joined by the U+001F separator
 * character. An empty list stores an empty string.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

suspend fun saveFavoriteOrderCoroutine(editor: MutablePreferences, store: UserListRepository, profileId: String, urls: List<String>) {
    editor[stringPreferencesKey("favorder_known_$profileId")] = urls.joinToString("\u001F")
}
