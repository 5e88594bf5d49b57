/*
 * Decodes server url, port and protocol from JSON; each stays null when its key is missing.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServerInfo(
    val url: String? = null,
    val port: String? = null,
    @SerialName("server_protocol") val protocol: String? = null,
)
