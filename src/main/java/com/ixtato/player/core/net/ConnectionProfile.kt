/*
 * Holds connection settings decoded by kotlinx.serialization; every field has a default, so a
 * missing key leaves that default instead of failing decoding.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionProfile(
    val label: String = "",
    val host: String = "",
    val xtream_base: String = "",
    val username: String = "",
    val password: String = "",
    val player_api_url: String = "",
    val m3u_url: String = "",
    val xmltv_url: String = "",
    val expires_at: String? = null,
    val brand: BrandDto? = null,
)
