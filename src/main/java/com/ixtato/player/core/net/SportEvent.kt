package com.ixtato.player.core.net

data class SportEvent(
    val id: String,
    val streamId: Long,
    val channel: String,
    val channelLogo: String?,
    val kind: SportKind,
    val sport: String,
    val league: String,
    val title: String,
    val sub: String,
    val start: Long,
    val end: Long,
    val status: SportStatus,
    val clock: String,
    val home: SportTeam?,
    val away: SportTeam?,
    val channelIds: List<Long> = emptyList(),
    val tier: Int = TIER_LAST,
) {
    /**
     * Home comes before away; a null side is dropped, so the list holds zero, one or two teams.
     */
    val teams: List<SportTeam> get() = listOfNotNull(home, away)
    /** True when the event is not upcoming and at least one side has a non-blank score. */
    val hasScore: Boolean get() = status != SportStatus.PRE && teams.any { it.score.isNotBlank() }
    val isLive: Boolean get() = status == SportStatus.LIVE

    /**
     * Default tier for events built without one.
     */
    companion object { const val TIER_LAST = 4 }
}
