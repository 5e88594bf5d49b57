/*
 * Serializable request body that pairs a device code with its secret.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAuthRequest(
    val device_code: String,
    val secret: String,
)
