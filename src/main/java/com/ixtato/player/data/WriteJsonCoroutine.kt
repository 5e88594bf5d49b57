package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.getNetJson

internal class WriteJsonCoroutine(
    private val owner: HomeDataRepository,
    private val playlistId: String,
    private val entries: List<HomeRow>,
) {
    /**
     * Rows are stored as one JSON string under the playlist's key, replacing any earlier value.
     */
    suspend operator fun invoke(scope: MutablePreferences) {
        val key = HomeDataRepository.homeKey(owner, playlistId)
        val jsonStr = getNetJson().encodeToString(HomeDataRepository.getSerializer(owner), entries)
        scope[key] = jsonStr
    }
}
