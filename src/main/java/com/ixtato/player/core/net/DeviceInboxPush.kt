/*
 * Serializable inbox push holding only an optional connection profile, null when the key is
 * absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInboxPush(
    val profile: ConnectionProfile? = null,
)
