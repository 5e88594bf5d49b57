/*
 * Serializable login payload of credentials and device fields; kind is sent as device unless the
 * caller overrides it.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
    val device_code: String,
    val secret: String,
    val kind: String = "device"
)
