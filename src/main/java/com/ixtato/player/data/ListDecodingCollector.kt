package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes the list saved under the owner's key from each preferences snapshot
 * and emits it downstream, or an empty list when nothing is saved.
 */
class ListDecodingCollector(
    private val downstream: FlowCollector<List<*>>,
    private val owner: ProfileRepository,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val list =
            (value as Preferences)[owner.profilesKey]?.let {
                netJson.decodeFromString(owner.profileListSerializer, it)
            }
        downstream.emit(list ?: emptyList<Any?>())
    }
}
