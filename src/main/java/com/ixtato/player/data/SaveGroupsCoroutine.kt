/*
 * Rewrites one group's saved section list inside a MutablePreferences. It decodes the stored JSON,
 * passes the list through the caller's transform, encodes the result back under the same key and
 * records the current time under a per-group timestamp key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey
import com.ixtato.player.core.net.netJson

internal class SaveGroupsCoroutine(
    private val repository: GroupRepository,
    private val group: String,
    private val transform: (MutableList<HomeSectionItem>) -> MutableList<HomeSectionItem>,
) {
    suspend operator fun invoke(
        collector: MutablePreferences,
    ) {
        val scanningKey = repository.getGroupKey(group)
        val groupSerializer = repository.getGroupSerializer()
        val groups = repository.parseGroups(collector[repository.getGroupKey(group)])
        // Whatever list the transform returns replaces the stored value completely.
        collector[scanningKey] = netJson.encodeToString(groupSerializer, transform.invoke(groups))
        // The key name includes the group, so each group keeps its own timestamp.
        val startedAtKey = longPreferencesKey("groups_at_${group}")
        collector[startedAtKey] = System.currentTimeMillis()
    }
}
