package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.FlowCollector

/**
 * Читает из настроек кэшированный серверный список по ключу "web_<cacheKey>",
 * отбрасывает элементы, не прошедшие LibraryStores.isValid, и передаёт
 * результат дальше. Нечитаемый или отсутствующий кэш даёт пустой список.
 */
class WebListFilter(
    private val upstream: FlowCollector<List<StreamItem>>,
    private val cache: LibraryRepository,
    private val cacheKey: String,
) : FlowCollector<Preferences> {
    /**
     * Runs on every store change. It emits even when the list is empty, so downstream sees a
     * cleared or corrupt cache as no items.
     */
    override suspend fun emit(value: Preferences) {
        // Undecodable JSON becomes null and then an empty list instead of an exception.
        val items = value[stringPreferencesKey("web_$cacheKey")]
            ?.let { runCatching { netJson.decodeFromString(cache.listSerializer, it) }.getOrNull() }
            .orEmpty()
            .filter { LibraryStores.isValid(it) }
        upstream.emit(items)
    }
}
