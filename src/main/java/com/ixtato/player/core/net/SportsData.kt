/*
 * Holds one snapshot of the sports feed and answers league and sport lookups by key through maps
 * that the lazy delegate computes on first access.
 */
package com.ixtato.player.core.net

/**
 * A snapshot of the sports feed: [sports], [leagues] and [events], with
 * key lookups for leagues and sports.
 */
data class SportsData(
    val now: Long,
    val sports: List<Sport>,
    val leagues: List<SportLeague>,
    val events: List<SportEvent>,
) {
    @Suppress("UNCHECKED_CAST")
    private val leagueByKey: Map<String, SportLeague> by lazy(SportsSupplier(this, 0) as () -> Map<String, SportLeague>)
    @Suppress("UNCHECKED_CAST")
    private val sportByKey: Map<String, Sport> by lazy(SportsSupplier(this, 1) as () -> Map<String, Sport>)

    fun league(key: String): SportLeague? = leagueByKey[key]
    fun sport(key: String): Sport? = sportByKey[key]

    companion object {
        /**
         * Snapshot with time zero and no sports, leagues or events.
         */
        val EMPTY = SportsData(0L, emptyList(), emptyList(), emptyList())

        /**
         * When two leagues share a key, associateBy keeps the later one, so a lookup returns the
         * last match.
         */
        @JvmStatic
        fun buildLeagueByKey(data: SportsData): Map<String, SportLeague> = data.leagues.associateBy { it.key }

        @JvmStatic
        fun buildLookupIndex(data: SportsData): Map<String, Sport> = data.sports.associateBy { it.key }
    }
}
