/*
 * Play-report reply: ok defaults to false when absent; error is optional.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PlayReportResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val error: String? = null,
)
