/*
 * Edit transform that overwrites the stored profile list under repository.onKey with items encoded
 * as JSON, replacing any previous list.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class PlaylistSaver2(
    private val repository: ProfileRepository,
    private val items: List<Profile>
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[repository.onKey] = netJson.encodeToString(repository.profileListSerializer, items)
    }
}
