package com.ixtato.player.data

import com.ixtato.player.core.net.netJson

/** Removes the scheduled recording with [id] from the stored list. */
suspend fun RecordingRepository.removeItemById(id: String) {
    // Every entry with [id] is dropped; an unknown id writes the list back unchanged.
    dataStore.edit { prefs ->
        prefs.e(recordingsKey, netJson.c(listSer, decode(prefs.c(recordingsKey) as String?).filterNot { it.id == id }))
    }
}
