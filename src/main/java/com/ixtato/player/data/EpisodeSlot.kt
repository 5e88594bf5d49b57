package com.ixtato.player.data

import com.ixtato.player.core.net.Episode

/** An episode together with the key and number of the season it belongs to. */
data class EpisodeSlot(
    val seasonKey: String,
    val season: Int,
    val episode: Episode,
) {
    /**
     * Matches the data class default except for the shorter "Slot" label.
     */
    override fun toString(): String = "Slot(seasonKey=$seasonKey, season=$season, episode=$episode)"
}
