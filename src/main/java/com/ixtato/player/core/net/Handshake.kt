package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Reply of `player_api.php` with credentials only. A licence the panel carries comes in [ixtatoLicence]. */
@Serializable
data class Handshake(
    @SerialName("user_info") val userInfo: UserInfo? = null,
    @SerialName("ixtato_licence") val ixtatoLicence: String? = null,
    @SerialName("server_info") val serverInfo: ServerInfo? = null,
)

/** The account part of the handshake; the panel sends its numbers as strings or numbers. */
@Serializable
data class UserInfo(
    @Serializable(with = LenientIntSerializer::class) val auth: Int = 0,
    val status: String? = null,
    @SerialName("exp_date") val expDate: String? = null,
    @SerialName("active_cons") val activeCons: String? = null,
    @SerialName("max_connections") val maxConnections: String? = null,
)
