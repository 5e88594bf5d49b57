package com.ixtato.player.data

import java.util.UUID

/**
 * Each default-built source gets a fresh random UUID as its id.
 */
@W4.e_2
data class PlaylistSource(
    val id: String = UUID.randomUUID().toString(),
    val label: String = "",
    val host: String = "",
    val username: String = "",
    val password: String = "",
    val kind: String = "xtream",
    val m3uUrl: String = "",
)
