package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/** Saves the stored reminders again without the one whose id is [id]. */
suspend fun removeById(
    repository: ReminderRepository,
    id: String,
    prefs: MutablePreferences,
) {
    // Reads, filters and writes back within the same prefs. If nothing matches, the list is
    // written back unchanged.
    prefs[repository.reminderStore] =
        netJson.encodeToString(
            repository.listSerializer,
            repository.decodeReminders(prefs[repository.reminderStore])
                .filter { it.id != id },
        )
}
