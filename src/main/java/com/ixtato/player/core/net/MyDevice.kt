package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** A device attached to the account. */
@Serializable
data class MyDevice(
    // Numeric fields go through LenientLongSerializer.
    @Serializable(LenientLongSerializer::class) val id: Long = 0,
    val ip: String = "",
    val device: String = "",
    val user_agent: String? = null,
    val source: String = "",
    @Serializable(LenientLongSerializer::class) val started_at: Long = 0,
    @Serializable(LenientLongSerializer::class) val last_seen: Long = 0,
    val stream_name: String? = null,
)
