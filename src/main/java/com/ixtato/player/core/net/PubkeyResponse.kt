/*
 * Models a public-key reply; absent fields fall back to their defaults, and both flags decode
 * through LenientBoolSerializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PubkeyResponse(
    @Serializable(LenientBoolSerializer::class) val ok: Boolean = false,
    val alg: String = "",
    val public_key: String = "",
    @Serializable(LenientBoolSerializer::class) val enforced: Boolean = false,
)
