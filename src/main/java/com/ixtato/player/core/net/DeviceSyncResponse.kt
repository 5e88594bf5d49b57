/*
 * Holds a device sync reply decoded with kotlinx.serialization, where any missing key falls back
 * to its declared default.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * The ok and claimed flags are read through LenientBoolSerializer, not the standard Boolean
 * decoder.
 */
@Serializable
data class DeviceSyncResponse(
    @Serializable(with = LenientBoolSerializer::class)
    val ok: Boolean = false,
    @Serializable(with = LenientBoolSerializer::class)
    val claimed: Boolean = false,
    val device_code: String? = null,
    val message: String? = null,
    val token: String? = null,
    val sources: List<AccountSource>? = null,
    val error: String? = null,
)
