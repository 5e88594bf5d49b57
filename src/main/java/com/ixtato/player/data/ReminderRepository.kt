package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow

/** Reminder Repository — keeps the reminders as a list stored under the "reminders" key. */
class ReminderRepository(private val context: Context) {

    internal val listSerializer: TolerantListSerializer<Reminder> = reminderSerializer

    internal val reminderStore: Preferences.Key<String> = stringPreferencesKey("reminders")

    // The reminder flow is built once per repository; every caller of remindersFlow gets this
    // same wrapper.
    private val reminderDao: Flow<List<Reminder>> = ReminderListFlow(context.reminderStore.data, this)

    /** Decodes the stored list; a missing value gives an empty list. */
    internal fun decodeReminders(json: String?): List<Reminder> =
        json?.let { netJson.decodeFromString(listSerializer, it) } ?: emptyList()

    suspend fun saveReminder(reminder: Reminder) {
        context.reminderStore.edit { updatePlaylistEntry(it, this, reminder) }
    }

    fun remindersFlow(): Flow<List<Reminder>> = reminderDao

    suspend fun deleteReminder(id: String) {
        // Deletion goes by the id string and takes the same store update path as saveReminder.
        context.reminderStore.edit { removeById(this, id, it) }
    }

    companion object {
        /**
         * One serializer instance is shared by every repository.
         */
        private val reminderSerializer = TolerantListSerializer(Reminder.serializer())
    }
}
