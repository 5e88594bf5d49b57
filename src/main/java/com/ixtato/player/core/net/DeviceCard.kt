/*
 * Serializable snapshot of one device. Every property has a default, so a missing key decodes as
 * zero, empty, false or null rather than failing. The numeric and boolean fields go through custom
 * serializers.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCard(
    @Serializable(with = LenientLongSerializer::class)
    val id: Long = 0,
    val name: String = "",
    val model: String = "",
    val kind: String = "",
    @Serializable(with = LenientBoolSerializer::class)
    val open: Boolean = false,
    @Serializable(with = LenientLongSerializer::class)
    val last_seen: Long = 0,
    @Serializable(with = LenientBoolSerializer::class)
    val on: Boolean = false,
    val playing: DevicePlaying? = null,
    val command: CardCommand? = null,
)
