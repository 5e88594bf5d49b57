/*
 * Merges one position sample into the JSON progress map stored under the key's preference, then
 * writes the map back trimmed to the most recently updated entries. The caller supplies the
 * MutablePreferences, so run is meant to be called inside a preferences edit.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/** Stores one progress sample, keeping at most 100 entries. */
internal class SaveScheduleCoroutine(
    private val repository: ProgressRepository,
    private val key: String,
    private val id: String,
    private val positionMs: Long,
) {
    suspend fun run(prefs: MutablePreferences) {
        val oldMap = repository.decodeProgressMap(prefs[repository.progressStore(key)]).toMutableMap()
        // An existing entry for the same id is replaced, and updatedAt uses the wall clock.
        oldMap[id] = Progress(positionMs = positionMs, updatedAt = System.currentTimeMillis())
        // Entries are sorted newest first and cut to 100, so adding a 101st drops the oldest.
        prefs[repository.progressStore(key)] =
            netJson.encodeToString(
                repository.getSerializer(),
                oldMap.entries
                    .sortedByDescending { it.value.updatedAt }
                    .take(100)
                    .associate { (k, v) -> k to v },
            )
    }
}
