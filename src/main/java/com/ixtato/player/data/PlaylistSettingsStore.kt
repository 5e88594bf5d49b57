package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The per-playlist settings the catalogue reads: the group overrides of a playlist
 * (`groups_<pid>` in DataStore `ixtato_groups`, kept by GroupRepository), whose `hidden` set
 * holds the hidden category ids and merge keys.
 */
class PlaylistSettingsStore private constructor(private val context: Context) {

    /** The playlist's group overrides; none stored reads as empty overrides. */
    fun settings(playlistId: String): Flow<GroupOverride> = context.groupStore.data.map { prefs ->
        prefs[stringPreferencesKey("groups_$playlistId")]
            ?.let { netJson.decodeFromString(GroupOverride.serializer(), it) } ?: GroupOverride()
    }

    companion object {
        fun getInstance(): PlaylistSettingsStore = PlaylistSettingsStore(AppSettings2.context)
    }
}
