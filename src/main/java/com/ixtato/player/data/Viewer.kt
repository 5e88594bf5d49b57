package com.ixtato.player.data

import kotlinx.serialization.Serializable

/** A viewer profile. [name] is the display name; [color] is ARGB;
 *  [isKids] marks a kids profile. */
@Serializable
data class Viewer(
    val id: String,
    val name: String,
    val color: Long = 0xFF3DDC84,
    val isKids: Boolean = false,
)
