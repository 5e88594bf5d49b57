package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Removes the key held by [store] from the preferences being edited. */
internal class EmitSourceCollector(
    private val store: RecentSearchRepository,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // If the key is absent, the preferences are left unchanged.
        preferences.remove(store.recentStore)
    }
}
