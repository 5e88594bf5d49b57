package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/**
 * Encodes a group override to JSON with netJson and stores it in preferences under the playlist's
 * group key.
 */
private suspend fun GroupRepository.saveConfigJob(
    prefs: MutablePreferences,
    playlistId: String,
    cfg: GroupOverride
) {
    val key = getGroupKey(playlistId)
    val json = netJson.encodeToString(getGroupSerializer(), cfg)
    prefs[key] = json
}
