/*
 * Wraps a sports group as a panel item keyed by its section.
 */
package app.sports

import com.ixtato.player.data.SportsGroup

/**
 * The id is the section ordinal plus 4,000,000, so ordinal 2 gives 4,000,002.
 */
class GroupItem(val group: SportsGroup) : PanelItem(group.section.ordinal + 4_000_000L)
