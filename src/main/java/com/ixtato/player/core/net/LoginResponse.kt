/*
 * Decoded login reply; ok is read through LenientBoolSerializer, and absent fields take their
 * defaults.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val token: String? = null,
    val error: String? = null
)
