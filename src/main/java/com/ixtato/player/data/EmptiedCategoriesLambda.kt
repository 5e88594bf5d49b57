package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

// Edit block that stores [categories], one per line, under the emptied-categories key for [key].
internal class EmptiedCategoriesLambda(private val key: String, private val categories: Set<String>) {
    suspend operator fun invoke(collector: MutablePreferences) {
        val set = categories
        // An empty set stores an empty string, and the line order follows the set's iteration
        // order.
        collector[stringPreferencesKey("emptied_event_cats_" + key)] = set.joinToString("\n")
    }
}
