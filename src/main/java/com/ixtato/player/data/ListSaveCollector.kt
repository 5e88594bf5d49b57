/*
 * Serializes the given profile list to JSON with the repository's serializer and stores it under
 * the repository's profiles key in a DataStore edit.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class ListSaveCollector(private val store: ProfileRepository, private val items: List<Profile>) {
    suspend operator fun invoke(collector: MutablePreferences) {
        collector[store.profilesKey] = netJson.encodeToString(store.profileListSerializer, items)
    }
}
