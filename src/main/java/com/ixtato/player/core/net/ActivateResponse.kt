/*
 * Serializable activation result; missing keys decode to ok false with no error and no profile,
 * and ok is read through LenientBoolSerializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ActivateResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val error: String? = null,
    val profile: ConnectionProfile? = null,
)
