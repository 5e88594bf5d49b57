/*
 * One play session record: session_id, last_seen and app decode through lenient serializers, and
 * absent fields fall back to zero, empty or false.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class BrowserPlay(
    @Serializable(with = LenientLongSerializer::class)
    val session_id: Long = 0L,
    val stream: String = "",
    val name: String = "",
    val ip: String = "",
    @Serializable(with = LenientLongSerializer::class)
    val last_seen: Long = 0L,
    @Serializable(with = LenientBoolSerializer::class)
    val app: Boolean = false,
)
