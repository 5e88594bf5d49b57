/*
 * Filters and sorts sport events into ordered sections for each schedule tab. Each section holds a
 * status, an optional day and its events. Days are compared by converting epoch-second starts into
 * the caller's zone, and a section with no events is left out.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SportEvent
import com.ixtato.player.core.net.SportKind
import com.ixtato.player.core.net.SportStatus
import com.ixtato.player.core.net.SportTeam

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Groups sport events into sections for the Sports tabs, using local calendar days in the given zone.
 */
object SportsScheduler {

    /**
     * Live and upcoming lists run from the earliest start first, while ended lists run from the
     * latest start first.
     */
    private val liveOrder = compareBy<SportEvent> { it.start }
    private val endedOrder = compareByDescending<SportEvent> { it.start }

    fun localDate(epochSecond: Long, zone: ZoneId): LocalDate =
        Instant.ofEpochSecond(epochSecond).atZone(zone).toLocalDate()

    /**
     * Builds the sections shown for [tab]: live events, later or ended events of the day, tomorrow's
     * events, or the events of the teams in [myTeams].
     */
    internal fun groupEvents(events: List<SportEvent>, tab: ScheduleFilter, nowSec: Long, zone: ZoneId, myTeams: Set<String>): ArrayList<SportsGroup> {
        val today = localDate(nowSec, zone)
        val tomorrow = today.plusDays(1)
        // Live events are included whatever day they started on.
        val liveNow = events.filter { it.isLive }.sortedWith(liveOrder)

        // Keeps only pre-game events on day d; a start of zero or less never matches, through
        // isOnDate.
        fun onDate(d: LocalDate) = events.filter { it.status == SportStatus.PRE && isOnDate(zone, it, d) }.sortedWith(liveOrder)

        val groups = ArrayList<SportsGroup>()
        when (tab) {
            // Tomorrow takes every non-live event on that day whatever its status, except events
            // of the channel kind.
            ScheduleFilter.TOMORROW -> groups.section(MatchStatus.DAY, tomorrow, events.filter { !it.isLive && it.kind != SportKind.CHANNEL && isOnDate(zone, it, tomorrow) }.sortedWith(liveOrder))

            ScheduleFilter.LIVE -> {
                groups.section(MatchStatus.LIVE, null, liveNow)
                groups.section(MatchStatus.LATER, today, onDate(today))
            }

            ScheduleFilter.MY_TEAMS -> {
                // An event counts as one of mine when any of its teams' sport-and-name keys equals
                // an entry of myTeams. These sections carry no date.
                val mine = events.filter { ev -> myTeams.any { k -> ev.teams.any { teamKey(ev.sport, it) == k } } }
                groups.section(MatchStatus.LIVE, null, mine.filter { it.isLive }.sortedWith(liveOrder))
                groups.section(MatchStatus.COMING, null, mine.filter { it.status == SportStatus.PRE }.sortedWith(liveOrder))
                groups.section(MatchStatus.ENDED, null, mine.filter { it.status == SportStatus.POST }.sortedWith(endedOrder))
            }

            // Live now, then later today, then ended today.
            ScheduleFilter.TODAY -> {
                groups.section(MatchStatus.LIVE, null, liveNow)
                groups.section(MatchStatus.LATER, today, onDate(today))
                groups.section(MatchStatus.ENDED, today, events.filter { it.status == SportStatus.POST && isOnDate(zone, it, today) }.sortedWith(endedOrder))
            }
        }
        return groups
    }

    /**
     * An empty list adds no section, so a tab can return an empty list.
     */
    private fun ArrayList<SportsGroup>.section(state: MatchStatus, sectionDate: LocalDate?, list: List<SportEvent>) {
        if (list.isNotEmpty()) add(SportsGroup(state, sectionDate, list))
    }

    private fun isOnDate(zone: ZoneId, event: SportEvent, date: LocalDate): Boolean =
        event.start > 0L && localDate(event.start, zone) == date

    /**
     * Both parts are trimmed and lowercased, so sport "Soccer " with team "Team A" gives
     * "soccer|team a".
     */
    fun teamKey(sport: String, team: SportTeam): String =
        "${sport.trim().lowercase()}|${team.name.trim().lowercase()}"
}
