package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** Check-in reply; a missing ok reads as false. */
@Serializable
data class DeviceCheckinResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val error: String? = null,
)
