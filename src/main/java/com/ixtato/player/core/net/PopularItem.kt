/*
 * Decodes one entry of a popular-content JSON list, mapping snake_case keys onto properties and
 * reading the three numeric ids through LenientLongSerializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing id key decodes as 0, and missing text fields as null.
 */
@Serializable
data class PopularItem(
    @SerialName("stream_id") @Serializable(with = LenientLongSerializer::class) val streamId: Long = 0,
    @SerialName("series_id") @Serializable(with = LenientLongSerializer::class) val seriesId: Long = 0,
    val name: String? = null,
    @SerialName("stream_icon") val icon: String? = null,
    val cover: String? = null,
    @SerialName("tmdb_id") @Serializable(with = LenientLongSerializer::class) val tmdbId: Long = 0,
    @SerialName("category_id") val categoryId: String? = null,
)
