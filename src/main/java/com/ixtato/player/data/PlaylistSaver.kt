/*
 * Serializes the given viewers to JSON and stores them in a preferences edit, under the viewers
 * key that ViewerRepository derives from key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class PlaylistSaver(private val editor: ViewerRepository, private val key: String, private val entries: List<Viewer>) {
    suspend fun save(state: MutablePreferences) { state[ViewerRepository.viewersKeyFor(key)] = netJson.encodeToString(ViewerRepository.listSerializer, entries) }
}
