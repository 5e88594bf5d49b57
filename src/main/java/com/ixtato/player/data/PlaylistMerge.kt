/*
 * Writes the playlist list into a preferences edit, then points the selection state at the
 * fallback profile. It keeps the selected id when that id still names a listed playlist outside
 * ids.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class PlaylistMerge(private val editor: ProfileDao, private val playlists: List<Profile>, private val ids: Set<String>, private val fallback: Profile, private val updated: kotlin.jvm.internal.Ref.BooleanRef) {
    suspend fun merge(state: MutablePreferences) {
        state[editor.profilesKey] = netJson.encodeToString(editor.profilesSerializer, playlists)
        val selected = state[editor.selectedIdKey]
        // In that case only the active-id list changes: ids are removed from it and the fallback
        // id is added. Otherwise the fallback becomes selected and updated is set to true.
        if (selected != null && playlists.any { it.id == selected } && selected !in ids) {
            state[editor.activeIdsKey] = netJson.encodeToString(editor.idListSerializer, (editor.decodeIds(state[editor.activeIdsKey]) - ids + fallback.id).toList())
            return
        }
        state[editor.selectedIdKey] = fallback.id
        updated.element = true
    }
}
