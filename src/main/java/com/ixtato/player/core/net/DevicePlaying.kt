/*
 * Decoded playback state pairing a session_id, 0 when absent, with a stream string.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DevicePlaying(
    @Serializable(with = LenientLongSerializer::class)
    val session_id: Long = 0L,
    val stream: String = "",
)
