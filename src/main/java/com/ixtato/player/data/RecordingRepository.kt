/*
 * Keeps finished and scheduled recordings as two JSON strings in the recStore preferences store,
 * under the keys recordings and scheduled. Both flows read that store's data, and the decode
 * helpers turn a stored string into a list, or a missing one into an empty list. Each write runs
 * one edit transaction that hands the preferences to a helper object built with this repository,
 * so the helper reaches the keys and serializers through it. Reads through getScheduledRecordings
 * take the first value the scheduled flow emits, so they see the store as it stands when called.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class RecordingRepository(internal val context: Context) {

    internal val recordingsStore: Preferences.Key<String> = stringPreferencesKey("recordings")
    internal val scheduledStore: Preferences.Key<String> = stringPreferencesKey("scheduled")

    /**
     * Both serializers are shared static instances; every repository receives the same objects.
     */
    internal val recordingSerializer: TolerantListSerializer<Recording> = RECORDING_SERIALIZER
    internal val slotSerializer: TolerantListSerializer<ScheduledRecording> = SCHEDULE_SERIALIZER

    val recordingsFlow: Flow<List<Recording>> = MappedFlow(context.recStore.data, this)
    val scheduledFlow: Flow<List<ScheduledRecording>> = MappedRecordingFlow(context.recStore.data, this)

    /**
     * A null string yields an empty list. Malformed JSON is not caught here.
     */
    internal fun decodeRecordings(json: String?): List<Recording> =
        json?.let { netJson.decodeFromString(recordingSerializer, it) } ?: emptyList()

    /** Same rules as decodeRecordings. */
    internal fun decodeSlots(json: String?): List<ScheduledRecording> =
        json?.let { netJson.decodeFromString(slotSerializer, it) } ?: emptyList()

    suspend fun deleteScheduled(id: String) = removeItemById(id)

    suspend fun deleteRecording(id: String) {
        context.recStore.edit { RemoveDownloadEntry(this, id).remove(it) }
    }

    /** The scheduled recordings as stored now, latest start first. */
    suspend fun getScheduledRecordings(): List<ScheduledRecording> = scheduledFlow.first()

    /**
     * DataStore applies edits one at a time, so the helper's read and rewrite of the stored list
     * see no other edit in between.
     */
    suspend fun saveScheduled(record: ScheduledRecording) {
        context.recStore.edit { RemoveEntrySaver(this, record).save(it) }
    }

    suspend fun saveRecording(item: Recording) {
        context.recStore.edit { ListItemRemover(this, item).run(it) }
    }

    companion object {
        const val MAX_ITEMS = 8

        private val RECORDING_SERIALIZER = TolerantListSerializer(Recording.serializer())
        private val SCHEDULE_SERIALIZER = TolerantListSerializer(ScheduledRecording.serializer())
    }
}
