package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/**
 * Saves the profile list and adds [activeProfileId] to the stored selection. When that id is the
 * stored active one, the first selected profile (or the first profile) becomes active instead.
 */
internal class SelectionPersister(
    private val store: ProfileStore,
    private val profiles: List<Profile>,
    private val activeProfileId: String,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[store.profilesKey] = netJson.encodeToString(store.profilesSerializer, profiles)
        val selectedIds = store.decodeIds(prefs[store.selectedIdsKey]) + activeProfileId
        if (prefs[store.activeIdKey] == activeProfileId) {
            // Picks the first profile, in list order, that is selected; activeProfileId itself
            // qualifies when it is in the list.
            val next = profiles.firstOrNull { selectedIds.contains(it.id) } ?: profiles.firstOrNull()
            // With no profiles, an empty active id is stored.
            prefs[store.activeIdKey] = next?.id ?: ""
            prefs[store.selectedIdsKey] =
                netJson.encodeToString(store.idListSerializer, (selectedIds + (next?.id ?: "")).toList())
        } else {
            prefs[store.selectedIdsKey] = netJson.encodeToString(store.idListSerializer, selectedIds.toList())
        }
    }
}
