package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** VOD 影片详情响应. */
@Serializable
data class VodInfoResponse(
    val info: VodInfoMeta? = null,
    @SerialName("movie_data") val movie: VodMovieData? = null,
)
