/*
 * Holds one series result from a search response, decoded by kotlinx.serialization from snake_case
 * JSON keys.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchSeries(
    @Serializable(with = LenientLongSerializer::class) @SerialName("series_id") val seriesId: Long = 0,
    val name: String = "",
    val cover: String? = null,
    @SerialName("category_name") val categoryName: String = "",
    @Serializable(with = LenientIntSerializer::class) @SerialName("is_adult") val isAdult: Int = 0,
    @SerialName("category_id") val categoryId: String = "",
)
