/*
 * Holds one stream entry decoded from JSON with kotlinx.serialization, where SerialName maps
 * snake_case keys such as stream_id onto the Kotlin properties.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an object missing any key still decodes: for example, ext falls
 * back to mp4 and year stays null. Numeric fields use the Lenient serializers instead of the
 * built-in ones.
 */
@Serializable
data class VodStream(
    @Serializable(LenientIntSerializer::class) val num: Int = 0,
    val name: String = "",
    @SerialName("stream_id") @Serializable(LenientLongSerializer::class) val streamId: Long = 0L,
    @SerialName("stream_icon") val icon: String? = null,
    @SerialName("category_id") val categoryId: String = "",
    @SerialName("container_extension") val ext: String = "mp4",
    val quality: String = "",
    @Serializable(LenientDoubleSerializer::class) val fps: Double = 0.0,
    @SerialName("is_adult") @Serializable(LenientIntSerializer::class) val isAdult: Int = 0,
    val url: String = "",
    val plot: String? = null,
    @Serializable(LenientIntSerializer::class) val year: Int? = null,
    val rating: String? = null,
    val genre: String? = null,
    val vg: String? = null,
    val lg: String? = null,
    val vq: String? = null,
    val vp: String? = null,
    @Serializable(LenientIntSerializer::class) val vr: Int = 0
)
