package com.ixtato.player.data

import kotlinx.coroutines.flow.Flow

/**
 * The per-playlist settings the catalogue reads: the group overrides of a playlist, kept by
 * [GroupRepository], whose `hidden` set holds the hidden category ids and merge keys.
 */
class PlaylistSettingsStore private constructor(private val groups: GroupRepository) {

    /** The playlist's group overrides; none stored reads as empty overrides. */
    fun settings(playlistId: String): Flow<GroupOverride> = groups.observeGroups(playlistId)

    companion object {
        fun getInstance(): PlaylistSettingsStore = PlaylistSettingsStore(AppSettings2.groupRepository())
    }
}
