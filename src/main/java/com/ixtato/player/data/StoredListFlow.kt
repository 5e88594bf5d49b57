package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to the recordings decoded from [RecordingRepository.recordingsStore]. */
class StoredListFlow(private val upstream: FlowCollector<List<Recording>>, private val repository: RecordingRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing recordings value is passed on as null, so every snapshot produces an emission.
        upstream.emit(repository.decodeRecordings(value[repository.recordingsStore]))
    }
}
