/*
 * Decoded inbox reply with an optional push and optional message and error text, each null when
 * absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInboxResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val push: DeviceInboxPush? = null,
    val message: String? = null,
    val error: String? = null,
)
