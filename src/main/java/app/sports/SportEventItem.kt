package app.sports

import com.ixtato.player.core.net.SportEvent

/**
 * A sports event row, the [indexInSection]th of the [sectionSize] events of its section (the D-pad
 * moves four to a row); its stable id packs the event id's hash with [rank].
 */
class SportEventItem(val event: SportEvent, val rank: Int, val section: Int, val indexInSection: Int, val sectionSize: Int) :
    PanelItem((event.id.hashCode().toLong() shl 8) or rank.toLong())
