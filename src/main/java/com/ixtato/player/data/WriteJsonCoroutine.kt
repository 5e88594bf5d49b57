/*
 * Encodes the home rows to JSON with the owner's serializer and saves the string in the
 * preferences being edited, under the owner's per-playlist home key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

internal class WriteJsonCoroutine(
    private val owner: HomeDataRepository,
    private val playlistId: String,
    private val entries: List<HomeRow>,
) {
    suspend operator fun invoke(scope: MutablePreferences) {
        val key = owner.homeKey(playlistId)
        val jsonStr = netJson.encodeToString(owner.serializer, entries)
        scope[key] = jsonStr
    }
}
