/*
 * Pairs a stream id with its sources; missing keys decode to zero and an empty list.
 */
@file:UseSerializers(LenientLongSerializer::class)

package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

@Serializable
data class StreamSourcesResponse(
    @SerialName("stream_id") val streamId: Long = 0,
    val sources: List<StreamSource> = emptyList(),
)
