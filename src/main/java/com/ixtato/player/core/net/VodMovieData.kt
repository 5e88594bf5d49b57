/*
 * Decodes the movie_data object of a VOD info response, where every field has a default so an
 * absent key still decodes.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When container_extension is missing, ext becomes "mp4"; stream_id goes through
 * LenientLongSerializer.
 */
@Serializable
data class VodMovieData(
    @SerialName("stream_id") @Serializable(with = LenientLongSerializer::class)
    val streamId: Long = 0,
    val name: String = "",
    @SerialName("container_extension") val ext: String = "mp4",
)
