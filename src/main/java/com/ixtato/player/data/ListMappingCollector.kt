package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

/** Maps each stored reminder snapshot to a list sorted by name. */
private class ListMappingCollector(
	private val downstream: FlowCollector<List<Reminder>>,
	private val repository: ReminderRepository,
) : FlowCollector<s1.b_2> {
	override suspend fun emit(value: s1.b_2) {
		// The map is re-sorted on each snapshot. sortedBy is stable, so equal names keep their
		// decoded order.
		downstream.emit(repository.decodeReminders(value.c(repository.reminderStore)).sortedBy { it.name })
	}
}
