package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ParsedPlaylistCollector(
    private val delegate: FlowCollector<List<String>>,
    private val keys: RecentSearchRepository,
) : FlowCollector<Preferences> {
    // Splits the stored value into a list before passing it on
    override suspend fun emit(value: Preferences) {
        // raw stays null when nothing is stored and goes to splitRecords unchanged.
        val raw = value[keys.recentStore]
        delegate.emit(SeparatedListParser.splitRecords(raw))
    }
}
