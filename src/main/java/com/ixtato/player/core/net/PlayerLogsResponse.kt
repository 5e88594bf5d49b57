/*
 * Log-upload reply: ok defaults to false; support_id and error are optional.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PlayerLogsResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val support_id: String? = null,
    val error: String? = null,
)
