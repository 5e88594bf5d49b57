package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

/** Saves [item] at the head of the stored list, dropping stored entries with the same id. */
internal fun updatePlaylistEntry(
    prefs: MutablePreferences,
    repository: ReminderRepository,
    item: Reminder
) {
    val reminderStore = repository.reminderStore
    val serializer = repository.listSerializer
    val items = listOf(item)
    val others = repository.decodeReminders(prefs[repository.reminderStore]).filter { it.id != item.id }
    prefs[reminderStore] = netJson.encodeToString(serializer, items + others)
}
