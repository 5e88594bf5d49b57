package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** Minimal ok/error envelope. */
@Serializable
data class OkResponse(
    @Serializable(with = LenientBoolSerializer::class)
    val ok: Boolean = false,
    val error: String? = null,
)
