/*
 * Removes a recording by id from the recordings list kept in preferences and deletes the first
 * match's file. An unknown id rewrites the list unchanged.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson
import java.io.File

class RemoveDownloadEntry(
    private val repository: RecordingRepository,
    private val id: String
) {
    suspend fun remove(store: MutablePreferences) {
        val list = repository.decodeRecordings(store[repository.recordingsStore])
        var entry: Recording? = null
        for (item in list) {
            if (item.id == this@RemoveDownloadEntry.id) {
                entry = item
                break
            }
        }
        val foundEntry = entry
        if (foundEntry != null) {
            // Deletion failures are ignored, so the entry leaves the list even if its file
            // remains.
            runCatching {
                File(foundEntry.path).delete()
            }
        }
        val serializer = this.repository.recordingSerializer
        val filteredList = list.filter { it.id != id }
        store[this.repository.recordingsStore] = netJson.encodeToString(serializer, filteredList)
    }
}
