package com.ixtato.player.data

/** Stores [key] as the stream format setting. */
suspend fun ConfigRepository.storeStringSetting(key: String) {
    // Overwrites any earlier stream format; the previous value is not kept.
    dataStore.edit { prefs -> prefs.e(streamFormatKey, key) }
}
