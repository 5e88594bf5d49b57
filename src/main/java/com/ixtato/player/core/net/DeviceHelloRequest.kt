/*
 * Serializable hello request carrying the device code and secret, with optional model and app
 * version.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DeviceHelloRequest(
    val device_code: String,
    val secret: String,
    val model: String? = null,
    val app_version: String? = null,
)
