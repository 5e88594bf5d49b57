/*
 * One selectable track inside a Tracks.Group, with its label, type, index and selection state.
 */
package app.playback

import androidx.media3.common.Tracks

data class TrackOption(
    val label: String,
    val type: Int,
    val group: Tracks.Group,
    val index: Int,
    val selected: Boolean,
)
