package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer

/**
 * Persists the group-override document per profile, as one JSON string under the key
 * `groups_<pid>`.
 */
class GroupRepository(private val context: Context) {

    private val groupSerializer: KSerializer<GroupOverride> = GroupOverride.serializer()

    private fun key(pid: String) = stringPreferencesKey("groups_$pid")

    fun observeGroups(pid: String): Flow<GroupOverride> =
        context.groupStore.data.map { parseGroups(it[key(pid)]) }

    /** The stored timestamp of the local override doc (0 = none stored). */
    suspend fun getGroupsTimestamp(pid: String): Long =
        context.groupStore.data.first()[longPreferencesKey("groups_at_$pid")] ?: 0L

    /** Overwrite the override doc verbatim. */
    suspend fun saveGroups(pid: String, groups: GroupOverride) {
        context.groupStore.edit { it[key(pid)] = netJson.encodeToString(groupSerializer, groups) }
    }

    /** Read-parse-transform-store under one edit, stamp `groups_at_<pid>`, then mark a sync as pending. */
    suspend fun updateGroups(transform: (GroupOverride) -> GroupOverride, pid: String) {
        // Reading, transforming and writing share one edit, so concurrent updates to the same pid
        // run one after another and none is lost.
        context.groupStore.edit {
            val k = key(pid)
            // transform returns the changed copy. If it throws, the edit is dropped and no sync is
            // marked.
            val groups = transform(parseGroups(it[k]))
            it[k] = netJson.encodeToString(groupSerializer, groups)
            // The stamp tells the app-state sync that the groups changed since its last push.
            it[longPreferencesKey("groups_at_$pid")] = System.currentTimeMillis()
        }
        // Reached only after the edit succeeds. saveGroups never marks a sync.
        AppStateSync.markSyncPending()
    }

    /** Parses the saved document; a missing one yields an empty override, a corrupt one throws. */
    private fun parseGroups(raw: String?): GroupOverride =
        raw?.let { netJson.decodeFromString(groupSerializer, it) } ?: GroupOverride()
}
