/*
 * Describes one serializable device command, with an id, a kind and optional profile and text
 * fields.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * Defaults let a payload leave out any key.
 */
@Serializable
data class DeviceCommand(
    // Command id, decoded with LenientLongSerializer.
    @Serializable(with = LenientLongSerializer::class)
    val id: Long = 0L,
    val kind: String = "",
    val profile: ConnectionProfile? = null,
    val username: String? = null,
    val h: String? = null,
    val message: String? = null,
)
