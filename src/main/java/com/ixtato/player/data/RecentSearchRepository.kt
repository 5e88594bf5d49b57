package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow

/**
 * Keeps recent search entries in a context-bound data store and exposes them as a flow.
 */
class RecentSearchRepository(private val context: Context) {

    internal val recentStore: Preferences.Key<String> = stringPreferencesKey("recent")

    // The flow is built once per instance, so every recentSearches reader gets the same flow
    // object.
    val recentSearches: Flow<List<String>> = RecentSearchFlow(context.searchStore.data, this)

    suspend fun addSearch(str: String) {
        context.searchStore.edit(RecentSearchUpdater(this, str))
    }

    suspend fun clearSearches() {
        // Clearing uses the same store-update path as addSearch.
        context.searchStore.edit(EmitSourceCollector(this))
    }

    companion object {
        // Unit separator between stored search entries
        private const val SEPARATOR = "\u001f"

        @JvmField
        val parser = SeparatedListParser()

        const val SEARCH_KEEP_COUNT = 8
        const val SEARCH_MAX_COUNT = 10
    }
}
