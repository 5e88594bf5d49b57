/*
 * Device-claim reply; ok decodes through LenientBoolSerializer and defaults to false when absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ClaimDeviceResponse(
    @Serializable(with = LenientBoolSerializer::class)
    val ok: Boolean = false,
    val error: String? = null,
)
