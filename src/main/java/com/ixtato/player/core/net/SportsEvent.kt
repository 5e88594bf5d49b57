/*
 * Holds one sports listing decoded from JSON, where every field has a default so absent keys still
 * decode.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key stream_id is read into streamId through LenientLongSerializer.
 */
@Serializable
data class SportsEvent(
    @SerialName("stream_id") @Serializable(with = LenientLongSerializer::class) val streamId: Long = 0L,
    val channel: String = "",
    val title: String = "",
    val league: String = "",
    val logo: String? = null,
)
