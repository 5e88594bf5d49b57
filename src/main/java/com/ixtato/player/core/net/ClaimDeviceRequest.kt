/*
 * Serializable payload with a required device_code and an optional label that defaults to null.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ClaimDeviceRequest(val device_code: String, val label: String? = null)
