package app.playback

import A1.y0

/**
 * One entry in a track list; selected marks the active one.
 */
data class TrackOption(
    val label: String,
    val type: Int,
    val group: y0,
    val index: Int,
    val selected: Boolean,
)
