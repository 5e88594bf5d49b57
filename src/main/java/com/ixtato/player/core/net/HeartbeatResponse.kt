package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** Heartbeat reply: `action` "kick" or "message", else nothing to do. */
@Serializable
data class HeartbeatResponse(
    val action: String? = null,
    val message: String? = null,
    val message_id: String? = null,
)
