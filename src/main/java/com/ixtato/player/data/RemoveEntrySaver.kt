package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class RemoveEntrySaver(
    private val repository: RecordingRepository,
    private val entry: ScheduledRecording,
) {
    suspend fun save(result: MutablePreferences) {
        val serializer = repository.slotSerializer
        val stored = repository.decodeSlots(result[repository.scheduledStore])
        // Dropping entries with the same id before prepending keeps at most one entry per id in
        // the stored list.
        val remaining = stored.filter { it.id != entry.id }
        // The saved entry goes first; older entries with the same id are dropped.
        result[repository.scheduledStore] = netJson.encodeToString(serializer, listOf(entry) + remaining)
    }
}
