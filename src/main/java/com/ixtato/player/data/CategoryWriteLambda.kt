package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

// Edit block that stores [category] under the preference key held by [source].
internal class CategoryWriteLambda(
    private val source: LicenceRepository2,
    private val category: String,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        // Overwrites any string already stored under this key.
        scope[source.licencePubkeyKey] = category
    }
}
