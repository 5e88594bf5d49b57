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
    /**
     * Both maps are built once, on first lookup; if keys repeat, the last league or sport with
     * that key wins.
     */
    private val leagueByKey: Map<String, SportLeague> by lazy { leagues.associateBy { it.key } }
    private val sportByKey: Map<String, Sport> by lazy { sports.associateBy { it.key } }

    fun league(key: String): SportLeague? = leagueByKey[key]
    fun sport(key: String): Sport? = sportByKey[key]

    companion object {
        val EMPTY = SportsData(0L, emptyList(), emptyList(), emptyList())
    }
}
