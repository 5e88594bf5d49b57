/*
 * Toggles one item in a playlist's stored favorites during a DataStore edit. The list is decoded
 * from its preference string, the item is removed if its key is present or prepended with the
 * current time, and the list is re-encoded. Adding an item that is already known also updates an
 * order timestamp.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.netJson

/** 切换某播放列表中一项的收藏状态。 */
class FavoriteUpdater(private val repository: UserListRepository, private val playlistId: String, private val favorite: MediaRef) {
    fun update(preferences: MutablePreferences) {
        val key = repository.favKey(playlistId)
        var cur = repository.decodeList(preferences[key])
        // 按 key 判定是否已收藏：已存在则移除，否则带上当前时间插到最前。
        val present = cur.isNotEmpty() && cur.any { it.key == favorite.key }
        // Removal drops every entry that has the same key, not just the first one.
        cur = if (present) cur.filterNot { it.key == favorite.key }
              else listOf(favorite.copy(at = System.currentTimeMillis())) + cur
        preferences[key] = netJson.encodeToString(repository.serializer, cur)
        if (!present) {
            // 新增的项若在已知排序集合中，则刷新收藏排序时间戳。
            val fav = (preferences[stringPreferencesKey("favorder_known_" + playlistId)] ?: "")
                .split("\u001f")
                .filter { it.isNotEmpty() }
                .toSet()
            if (favorite.key in fav) {
                preferences[repository.favOrderKey(playlistId)] = System.currentTimeMillis()
            }
        }
    }
}
