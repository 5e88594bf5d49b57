package com.ixtato.player.data

import androidx.datastore.preferences.core.edit
import com.ixtato.player.core.net.netJson

/** Removes the scheduled recording with [id] from the stored list. */
suspend fun RecordingRepository.removeItemById(id: String) {
    // Every entry with [id] is dropped; an unknown id writes the list back unchanged.
    context.recStore.edit { prefs ->
        prefs[scheduledStore] = netJson.encodeToString(slotSerializer, decodeSlots(prefs[scheduledStore]).filterNot { it.id == id })
    }
}
