package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class PlaylistSaver(private val editor: ViewerRepository, private val key: String, private val entries: List<ViewerInfo>) {
    /**
     * Each key has its own entry, and saving replaces that entry's whole list.
     */
    suspend fun save(state: MutablePreferences) { state[editor.viewersKeyFor(key)] = netJson.encodeToString(editor.serializer, entries) }
}
