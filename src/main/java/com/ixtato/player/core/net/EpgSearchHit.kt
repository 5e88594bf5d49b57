/*
 * Holds one EPG search result as decoded by kotlinx.serialization, mapping JSON keys such as
 * stream_id and stream_icon onto Kotlin property names; numeric fields go through lenient
 * serializers.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a hit whose JSON lacks a key decodes with 0 or null there
 * instead of failing.
 */
@Serializable
data class EpgSearchHit(
    @SerialName("stream_id") @Serializable(with = LenientLongSerializer::class) val streamId: Long = 0,
    @SerialName("name") val name: String? = null,
    @SerialName("stream_icon") val icon: String? = null,
    @SerialName("title") val title: String? = null,
    @SerialName("start") @Serializable(with = LenientLongSerializer::class) val start: Long = 0,
    @SerialName("stop") @Serializable(with = LenientLongSerializer::class) val stop: Long = 0,
    @SerialName("now_playing") @Serializable(with = LenientIntSerializer::class) val nowPlaying: Int = 0,
    @SerialName("tv_archive") @Serializable(with = LenientIntSerializer::class) val tvArchive: Int = 0,
    @SerialName("is_adult") @Serializable(with = LenientIntSerializer::class) val isAdult: Int = 0,
    @SerialName("category_id") val categoryId: String? = null,
)
