package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * Response listing the account's devices; missing fields fall back to defaults.
 */
@Serializable
data class MyDevicesResponse(
    // Primitive flags and counts go through the lenient serializers.
    @Serializable(LenientBoolSerializer::class) val ok: Boolean = false,
    val devices: List<MyDevice> = emptyList(),
    @Serializable(LenientIntSerializer::class) val max_connections: Int = 0,
    val this_ip: String = "",
)
