package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores [keys] as the set under [LocalItemStore.disabledKey]. */
class RemoveKeysCoroutine(private val store: LocalItemStore, private val keys: Set<String>) {
    suspend operator fun invoke(value: MutablePreferences) {
        // Replaces the whole stored set rather than adding to it; an empty set stores an empty
        // set.
        value[store.disabledKey] = keys
    }
}
