/*
 * For each preferences snapshot, parses the value under the profile repository's onKey into a set
 * and emits that set downstream.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredIdFlow(private val downstream: FlowCollector<Set<String>>, private val profileDao: ProfileRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = downstream.emit(profileDao.parseProfileSet(value[profileDao.onKey]))
}
