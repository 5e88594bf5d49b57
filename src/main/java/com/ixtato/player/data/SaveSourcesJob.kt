/*
 * Encodes two StreamItem lists to JSON with the repository's serializer and writes them into the
 * MutablePreferences given to invoke: sources under favKey(key), tracks under recentKey(key).
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class SaveSourcesJob(
    private val store: UserListRepository,
    private val key: String,
    private val sources: List<StreamItem>,
    private val tracks: List<StreamItem>,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        scope[store.favKey(key)] = netJson.encodeToString(store.serializer, sources)
        scope[store.recentKey(key)] = netJson.encodeToString(store.serializer, tracks)
    }
}
