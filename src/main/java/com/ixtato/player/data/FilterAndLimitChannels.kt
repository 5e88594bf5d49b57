package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/**
 * Prepende l'elemento alla lista salvata, scartando le voci "catchup" e
 * i duplicati, e tiene al massimo 20 voci live e 20 non live.
 */
internal class FilterAndLimitChannels(
    private val repository: UserListRepository,
    private val type: String,
    private val item: MediaRef,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        val key = repository.recentKey(type)
        val current = repository.decodeList(scope[key])
            .filter { it.type != "catchup" }
        // The new item goes first and older entries with its key are dropped, so re-adding moves
        // it to the front.
        val merged = listOf(item) + current.filter { it.key != item.key }
        var live = 0
        var other = 0
        // The caps are separate: 25 live and 3 other keep the first 20 live and all 3 others.
        val limited = merged.filter { ref ->
            if (ref.type == "live") ++live <= 20 else ++other <= 20
        }
        scope[key] = netJson.encodeToString(repository.serializer, limited)
    }

}
