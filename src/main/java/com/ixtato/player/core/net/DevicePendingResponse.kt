/*
 * Decoded pending-check reply: ok and pending default to false, and every stays null when that
 * field is missing.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DevicePendingResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    @Serializable(with = LenientBoolSerializer::class) val pending: Boolean = false,
    @Serializable(with = LenientIntSerializer::class)  val every: Int? = null,
)
