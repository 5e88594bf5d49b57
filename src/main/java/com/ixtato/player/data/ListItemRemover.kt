/*
 * Rewrites the stored recordings list inside a DataStore edit so that the given recording comes
 * first and any other entry with its id is dropped.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class ListItemRemover(
    private val store: RecordingRepository,
    private val code: Recording,
) {
    suspend fun run(session: MutablePreferences) {
        val key = store.recordingsStore
        val context = netJson
        val serializer = store.recordingSerializer
        val items = listOf(code)
        val reader = store.decodeRecordings(session[store.recordingsStore])
        val destination = ArrayList<Recording>()
        for (element in reader) {
            if (element.id != code.id) {
                destination.add(element)
            }
        }
        // Example: stored [A, B, C] where B has code.id gives [code, A, C]; if no id matches, code
        // is simply prepended.
        session[key] = context.encodeToString(serializer, items + destination)
    }
}
