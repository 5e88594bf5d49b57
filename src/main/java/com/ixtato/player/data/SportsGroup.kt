/*
 * Holds one sports schedule group with hand-written value semantics: copy, equals, hashCode and
 * toString all cover section, day and events, as a data class would.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SportEvent
import java.time.LocalDate

/**
 * One "column" in the sports schedule: a status bucket, optionally a specific day within it,
 * and that bucket's events.
 */
class SportsGroup(
    val section: MatchStatus,
    val day: LocalDate?,
    val events: List<SportEvent>,
) {
    fun copy(
        section: MatchStatus = this.section,
        day: LocalDate? = this.day,
        events: List<SportEvent> = this.events,
    ): SportsGroup = SportsGroup(section, day, events)

    /**
     * Events compare by list equality, so groups match only when their events are equal and in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SportsGroup) return false
        if (section != other.section) return false
        if (day != other.day) return false
        return events == other.events
    }

    /**
     * Combines the fields with multiplier 31, and a null day contributes 0.
     */
    override fun hashCode(): Int {
        var result = section.hashCode()
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + events.hashCode()
        return result
    }

    override fun toString(): String =
        "SportsGroup(section=$section, day=$day, events=$events)"
}
