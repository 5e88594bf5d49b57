/*
 * Serializable check result: ok and ours decode through LenientBoolSerializer and default to
 * false, while licence and reason default to null.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class SourceCheckResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    @Serializable(with = LenientBoolSerializer::class) val ours: Boolean = false,
    val licence: String? = null,
    val reason: String? = null,
)
