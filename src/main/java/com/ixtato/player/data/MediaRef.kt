package com.ixtato.player.data

import kotlinx.serialization.Serializable

/**
 * A reference to a piece of media.
 */
@Serializable
data class MediaRef(
    val key: String,
    val title: String,
    val icon: String?,
    val url: String,
    val type: String,
    val at: Long = System.currentTimeMillis(),
    val quality: String? = null,   // stream resolution label
    val fps: Int? = null,          // stream frame rate
    // catch-up flag + retention days
    val catchup: Boolean = false,
    val catchupDays: Int = 0,
    val isAdult: Boolean = false,
    val src: String? = null,
    val num: Int = 0,
    val seriesId: Long = 0L,
    val still: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val audioChannels: Int = 0,
) {
    /** Quality/fps labels; blank quality and fps below 1 are omitted. */
    val tags: List<String> get() = listOfNotNull(quality?.takeIf { it.isNotBlank() }, fps?.takeIf { it >= 1 }?.let { "${it}fps" })
}
