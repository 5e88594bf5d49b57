/*
 * Holds one stream result from a search response; every field has a default, so a payload missing
 * any key still decodes.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchStream(
    @Serializable(with = LenientLongSerializer::class) @SerialName("stream_id") val streamId: Long = 0,
    val name: String = "",
    @SerialName("stream_icon") val icon: String? = null,
    val quality: String = "",
    @Serializable(with = LenientDoubleSerializer::class) val fps: Double = 0.0,
    @SerialName("category_name") val categoryName: String = "",
    @Serializable(with = LenientIntSerializer::class) @SerialName("is_adult") val isAdult: Int = 0,
    @SerialName("category_id") val categoryId: String = "",
)
