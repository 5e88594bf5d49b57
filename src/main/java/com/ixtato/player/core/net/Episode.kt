/*
 * Describes episodes read from series-info replies; every field has a default, so a key the reply
 * leaves out falls back to it.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One episode of `get_series_info`. */
@Serializable
data class Episode(
    val id: String = "",
    @SerialName("episode_num") @Serializable(with = LenientIntSerializer::class) val episodeNum: Int = 0,
    val title: String = "",
    @SerialName("real_title") val realTitle: String = "",
    @Serializable(with = LenientIntSerializer::class) val season: Int = 0,
    @SerialName("container_extension") val ext: String = "mp4",
    val info: EpisodeInfo? = null,
    val tags: Map<String, String>? = null,
)

/**
 * Only the image key is read; without it the image stays null.
 */
@Serializable
data class EpisodeInfo(
    @SerialName("movie_image") val image: String? = null,
)
