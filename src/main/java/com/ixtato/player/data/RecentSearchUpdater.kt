package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import java.util.regex.Pattern

internal class RecentSearchUpdater(private val repository: RecentSearchRepository, private val query: String) : suspend (MutablePreferences) -> Unit {

	override suspend fun invoke(preferences: MutablePreferences) {
		val key = repository.recentStore
		val current: List<String> = SeparatedListParser.splitRecords(preferences[key])
		var updated: List<String> = current
		// Whitespace runs collapse, so "  new   news " becomes "new news"; under two characters
		// nothing changes, otherwise case-insensitive duplicates drop and ten entries stay.
		val normalized = Pattern.compile("\\s+").matcher(query.trim()).replaceAll(" ")
		if(normalized.length >= 2) {
			val merged = (listOf(normalized) + current.filterNot { it.equals(normalized, ignoreCase = true) })
			updated = merged.take(10)
		}
		preferences[key] = updated.joinToString("\u001f")
	}

}
