package com.ixtato.player.data

import com.ixtato.player.core.net.netJson

/** Reads the list stored under [key], applies [transform] and writes the result back as JSON. */
internal suspend fun SavedStore.updateStoredJson(key: String, transform: (List<Viewer>) -> List<Viewer>) {
    // Reading inside the same edit makes read, transform and write one atomic update.
    dataStore.edit { prefs ->
        prefs.f(SavedStore.keyFor(key), netJson.c(listSerializer, transform(readStored(prefs, key))))
    }
}
