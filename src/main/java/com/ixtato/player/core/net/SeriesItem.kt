/*
 * Decodes one series entry from JSON, mapping snake_case keys through SerialName and reading
 * seriesId and vr through lenient serializers.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the JSON decode to an empty string, null or
 * zero.
 */
@Serializable
data class SeriesItem(
    val name: String = "",
    @Serializable(with = LenientLongSerializer::class)
    @SerialName("series_id") val seriesId: Long = 0L,
    val cover: String? = null,
    @SerialName("category_id") val categoryId: String = "",
    val plot: String? = null,
    val rating: String? = null,
    val genre: String? = null,
    val releaseDate: String? = null,
    val vg: String? = null,
    val lg: String? = null,
    val vq: String? = null,
    val vp: String? = null,
    @Serializable(with = LenientIntSerializer::class)
    val vr: Int = 0,
)
