package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.first

/**
 * Persists download items and the set of disabled item ids in Preferences DataStore.
 */
class LocalItemStore(private val context: Context) : IItemStore {

    private val itemsSerializer = sharedItemsSerializer

    private val itemsKey = stringPreferencesKey("items")
    /**
     * Disabled ids live in a separate string-set entry. Renaming either key leaves earlier saved
     * values unread.
     */
    private val disabledKey = stringSetPreferencesKey("dl_off")

    /**
     * Returns only items whose id, url, path, key and line are all non-null, so partly saved
     * entries are dropped. A missing key gives an empty list without decoding.
     */
    override suspend fun loadItems(): List<DownloadItem> {
        val raw = context.dataStore.data.first()[itemsKey] ?: return emptyList()
        // Stored JSON that cannot be parsed is treated as an empty list.
        return runCatching { netJson.decodeFromString(itemsSerializer, raw) }.getOrNull().orEmpty()
            .toMutableList().filter { it.id != null && it.url != null && it.path != null && it.key != null && it.line != null }
    }

    override suspend fun loadDisabledIds(): Set<String> =
        context.dataStore.data.first()[disabledKey] ?: emptySet()

    override suspend fun saveItems(items: List<DownloadItem>) {
        // Overwrites the whole stored list. Callers must pass every item to keep.
        context.dataStore.edit { it[itemsKey] = netJson.encodeToString(itemsSerializer, items) }
    }

    override suspend fun saveDisabledIds(ids: Set<String>) {
        // Replaces the entire set rather than adding to it.
        context.dataStore.edit { it[disabledKey] = ids }
    }

    companion object {
        // Built once and shared by all instances.
        private val sharedItemsSerializer = TolerantListSerializer(DownloadItem.serializer())
    }
}
