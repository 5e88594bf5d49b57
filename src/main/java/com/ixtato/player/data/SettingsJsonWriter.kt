/*
 * Encodes the whole entries map to one JSON string with netJson and repository.serializer. It then
 * hands that string to the collector under the key repository.progressStore gives for this
 * playlist.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import preferences.WorkResult

/** Writes the entries as JSON under the playlist's key. */
internal class SettingsJsonWriter(
    private val repository: ProgressRepository,
    private val playlistId: String,
    private val entries: Map<String, Progress>,
) {
    suspend fun run(collector: WorkResult) {
        val key = repository.progressStore(playlistId)
        collector.set(key, netJson.encodeToString(repository.serializer, entries))
    }
}
