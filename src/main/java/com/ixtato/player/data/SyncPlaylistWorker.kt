/*
 * Writes a playlist's sync markers, viewer ids and content fingerprints into one
 * MutablePreferences edit. Sync times, the revision and the joined viewer ids come first. Then,
 * for each viewer, it reads the favorites, home and recents flows once and stores either joined
 * keys or a hash string. The hashes are String.hashCode of the JSON, so they can signal a change
 * but may collide.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.AppStateResponse
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

/** Records sync timestamps, the viewer list and per-viewer cache hashes for a playlist in one edit. */
internal suspend fun syncPlaylist(
    playlistKey: String,
    nowMs: Long,
    state: AppStateResponse,
    remoteChannels: List<Viewer>,
    store: MutablePreferences,
) {
    // The mark key and the run key both receive nowMs.
    store[longPreferencesKey("mark_$playlistKey")] = nowMs
    store[AppStateSync.revKey(playlistKey)] = state.rev
    store[AppStateSync.runKey(playlistKey)] = nowMs
    // Ids are joined with the U+001F separator, and an empty viewer list gives an empty string.
    store[stringPreferencesKey("vk_$playlistKey")] = remoteChannels.joinToString("\u001F") { it.id }

    // An empty viewer id marks this as the playlist-wide viewers entry.
    store[AppStateSync.stateCacheKey(playlistKey, "", "viewers")] =
        netJson.encodeToString(
            ViewerRepository.listSerializer,
            remoteChannels,
        ).hashCode().toString()

    // Per viewer: the joined favorites, then hashes of the home and recents lists.
    remoteChannels.forEach { channel ->
        val namespace = AppSettings2.scopedKey(playlistKey, channel.id)
        val favoritesKey = stringPreferencesKey("favk_${playlistKey}__${channel.id}")
        // first() suspends until each flow emits, so the edit waits on every read made here.
        val favorites = AppSettings2.userLists().createFavoriteFlow(namespace).first()
        store[favoritesKey] = favorites.joinToString("\u001F") { it.key }

        val homeKey = AppStateSync.stateCacheKey(playlistKey, channel.id, "home")
        val homeRows = AppSettings2.homeStore().observeHome(namespace).first()
        store[homeKey] =
            netJson.encodeToString(ListSerializer(HomeRow.serializer()).nullable, homeRows).hashCode().toString()

        val recentKey = AppStateSync.stateCacheKey(playlistKey, channel.id, "recents")
        val recents = AppSettings2.userLists().createRecentFlow(namespace).first()
        store[recentKey] =
            netJson.encodeToString(UserListRepository.defaultSerializer, recents).hashCode().toString()
    }
}
