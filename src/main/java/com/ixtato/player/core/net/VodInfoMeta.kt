/*
 * Holds a movie's descriptive metadata, decoded from JSON through kotlinx.serialization into one
 * immutable value.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VodInfoMeta(
    @SerialName("movie_image") val image: String? = null,
    val name: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    val duration: String? = null,
    val rating: String? = null,
    val backdrop: String? = null,
    @SerialName("releasedate") val releaseDate: String? = null,
    val year: String? = null,
    @SerialName("cast_list") val castList: List<CastMember> = emptyList(),
    @SerialName("youtube_trailer") val youtubeTrailer: String? = null,
    val logo: String? = null,
    val certification: String? = null,
    val director: String? = null,
    val similar: JsonElement? = null,
    @SerialName("info_lang") val infoLang: String? = null,
    @SerialName("info_fields") val infoFields: List<String> = emptyList(),
    val tagline: String? = null,
)
