/*
 * A serializable record of one playlist source: each new instance gets a random UUID id unless one
 * is given, and kind defaults to "xtream".
 */
package com.ixtato.player.data

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistSource(
    val id: String = UUID.randomUUID().toString(),
    val label: String = "",
    val host: String = "",
    val username: String = "",
    val password: String = "",
    val kind: String = "xtream",
    val m3uUrl: String = "",
)
