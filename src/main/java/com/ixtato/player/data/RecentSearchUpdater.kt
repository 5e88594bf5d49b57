package com.ixtato.player.data

import java.util.regex.Pattern

internal class RecentSearchUpdater(private val repository: RecentSearchRepository, private val query: String) : suspend (s1.b_2) -> Unit {

	override suspend fun invoke(preferences: s1.b_2) {
		val key = RecentSearchRepository.getRecentStore(repository)
		val current = SeparatorParser.splitRecords((preferences.c(key) as String?))
		var updated: List<String> = current
		// Whitespace runs collapse to one space, so "a   b" becomes "a b".
		val normalized = Pattern.compile("\\s+").matcher(K4.o_2.d1(query).toString()).replaceAll(" ")
		// Shorter queries leave the list unchanged, but it is still written back.
		if(normalized.length >= 2) {
			// The new query goes first and earlier matches are dropped. At most 10 entries are
			// kept.
			val merged = (o3.f.d0(normalized) + current.filterNot { K4.v_2.f0(true, it, normalized) })
			updated = merged.take(10)
		}
		preferences.e(key, p4.l_2.P0(updated, "\u001f", null, null, null, 62))
	}

}
