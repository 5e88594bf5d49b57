/*
 * Keeps each profile's playback progress as one JSON-encoded map from item key to Progress, stored
 * under a single string preference per profile. Each write reads the stored map inside a DataStore
 * edit, changes it and re-encodes the whole map, so edits to one profile run as atomic
 * read-modify-write steps. Most writes then mark app state as pending sync after the edit has
 * finished; saveProgressMap does not, and saveProgress does so only when it adds an entry.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class ProgressRepository(private val context: Context) {

    private val serializer = cacheSerializer

    /**
     * Keys are namespaced by profile, e.g. profile "a1" is stored under "progress_a1".
     */
    internal fun key(profileId: String) = stringPreferencesKey("progress_$profileId")

    /**
     * A missing preference yields an empty map, and malformed JSON is not caught here.
     */
    internal fun decodeProgressMap(raw: String?): Map<String, Progress> =
        raw?.let { netJson.decodeFromString(serializer, it) } ?: emptyMap()

    fun progressFlow(pid: String): Flow<Map<String, Progress>> =
        context.progressStore.data.map { prefs ->
            decodeProgressMap(prefs[key(pid)])
        }

    suspend fun getProgress(profileId: String, itemKey: String): Progress? =
        progressFlow(profileId).first()[itemKey]

    suspend fun saveProgress(profileId: String, itemKey: String) {
        var isNew = false
        context.progressStore.edit { prefs ->
            val mapKey = key(profileId)
            val map = decodeProgressMap(prefs[mapKey]).toMutableMap()
            // A zero entry is created only when the key is absent, so an existing position is
            // never reset; isNew lets the sync flag be raised after the edit commits, and only
            // when something was written.
            if (itemKey !in map) {
                map[itemKey] = Progress(0L, 0L)
                prefs[mapKey] = netJson.encodeToString(serializer, map)
                isNew = true
            }
        }
        if (isNew) AppStateSync.markSyncPending()
    }

    suspend fun updateResumePosition(profileId: String, itemKey: String, timeMs: Long) {
        // Non-positive positions are ignored, so a 0 cannot overwrite a saved resume point.
        if (timeMs <= 0L) return
        context.progressStore.edit { prefs ->
            val mapKey = key(profileId)
            val map = decodeProgressMap(prefs[mapKey]).toMutableMap()
            val current = map[itemKey] ?: Progress(0L, 0L)
            // copy keeps durationMs and any other stored fields, changing only positionMs.
            map[itemKey] = current.copy(positionMs = timeMs)
            prefs[mapKey] = netJson.encodeToString(serializer, map)
        }
        AppStateSync.markSyncPending()
    }

    /** Marks an item's entry hidden ([Progress.markHidden]), which the continue-watching list skips; an absent entry stays absent. */
    suspend fun hideProgress(profileId: String, itemKey: String) {
        context.progressStore.edit { prefs ->
            val mapKey = key(profileId)
            val map = decodeProgressMap(prefs[mapKey]).toMutableMap()
            // return@edit leaves the edit without writing, but markSyncPending below still runs.
            val current = map[itemKey] ?: return@edit
            map[itemKey] = Progress.markHidden(current, System.currentTimeMillis())
            prefs[mapKey] = netJson.encodeToString(serializer, map)
        }
        AppStateSync.markSyncPending()
    }

    /**
     * Replaces the stored map wholesale, with no merge and without marking sync pending.
     */
    suspend fun saveProgressMap(profileId: String, progressMap: Map<String, Progress>) {
        context.progressStore.edit { prefs ->
            val mapKey = key(profileId)
            prefs[mapKey] = netJson.encodeToString(serializer, progressMap)
        }
    }

    suspend fun saveProgressWithDuration(
        timeMs: Long,
        durationMs: Long,
        profileId: String,
        itemKey: String
    ) {
        if (durationMs <= 0L || timeMs <= 0L) return
        context.progressStore.edit { prefs ->
            val mapKey = key(profileId)
            val map = decodeProgressMap(prefs[mapKey]).toMutableMap()
            // Unlike updateResumePosition, this builds a fresh Progress, so only position and
            // duration carry over and any other fields take the constructor's defaults.
            map[itemKey] = Progress(
                positionMs = timeMs,
                durationMs = durationMs
            )
            prefs[mapKey] = netJson.encodeToString(serializer, map)
        }
        AppStateSync.markSyncPending()
    }

    companion object {
        private val cacheSerializer: KSerializer<Map<String, Progress>> =
            MapSerializer(String.serializer(), Progress.serializer())
    }
}
