/*
 * Models a device-list response decoded with kotlinx.serialization; ok, can_add, busy, this_device
 * and max_connections decode through the Lenient serializers instead of the built-in ones.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the JSON decode to false, zero, empty or null.
 */
@Serializable
data class AllDevicesResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val devices: List<DeviceCard> = emptyList(),
    val browsers: List<BrowserPlay> = emptyList(),
    val old_apps: List<OldApp> = emptyList(),
    @Serializable(with = LenientBoolSerializer::class) val can_add: Boolean = false,
    @Serializable(with = LenientBoolSerializer::class) val busy: Boolean = false,
    @Serializable(with = LenientLongSerializer::class) val this_device: Long = 0L,
    @Serializable(with = LenientIntSerializer::class) val max_connections: Int = 0,
    val error: String? = null,
)
