/*
 * Serializable account source record; every field has a default, so a payload missing any key
 * still decodes, with kind falling back to "xtream".
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class AccountSource(
    @Serializable(with = LenientLongSerializer::class) val id: Long = 0,
    val label: String = "",
    val kind: String = "xtream",
    val host: String? = null,
    val username: String? = null,
    val password: String? = null,
    val m3u_url: String? = null,
)
