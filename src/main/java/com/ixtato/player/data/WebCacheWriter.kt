package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson

/**
 * Preference edit that stores up to 20 of [items] as JSON under `web_<key>`.
 */
class WebCacheWriter(
    private val store: LibraryRepository,
    private val key: String,
    private val items: List<StreamItem>,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Each key has its own entry, so `news` is stored under `web_news`.
        val cat = stringPreferencesKey("web_" + key)
        // Only the first 20 items are kept. A shorter list is stored whole.
        prefs[cat] = netJson.encodeToString(store.listSerializer, items.take(20))
    }
}
