package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each stored reminder snapshot to a list sorted by programme title. */
internal class ListMappingCollector(
	private val downstream: FlowCollector<List<Reminder>>,
	private val repository: ReminderRepository,
) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// The map is re-sorted on each snapshot. sortedBy is stable, so equal names keep their
		// decoded order.
		downstream.emit(repository.decodeReminders(value[repository.reminderStore]).sortedBy { it.programmeTitle })
	}
}
