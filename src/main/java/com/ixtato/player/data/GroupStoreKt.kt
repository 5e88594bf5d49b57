package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.groupStore: DataStore<Preferences> by preferencesDataStore("ixtato_groups")

/** Apply stored group overrides to a parsed group list, ordered by the stored list of group names. */
internal fun List<StreamItem>.sortByGroupOrder(overrides: GroupOverride): List<StreamItem> {
    val order = overrides.order
    // Maps each group name to its index in order, e.g. [A, B] gives A→0, B→1.
    val rank = order.withIndex().associate { it.value to it.index }
    // Hidden items are dropped before overrides are applied.
    return asSequence()
        .filterNot { overrides.isHidden(it) }
        .map { overrides.applyTo(it) }
        .sortedWith(RankComparator(HashMap(rank)))
        .toList()
}
