/*
 * Forwards each emitted value, cast to Preferences, as its entry under the repository's activeKey;
 * a missing key forwards null.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlowCollector(
    private val collector: FlowCollector<Any?>,
    private val repository: ProfileRepository,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) =
        collector.emit((value as Preferences)[repository.activeKey])
}
