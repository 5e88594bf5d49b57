/*
 * Serializable device record; missing fields decode to empty strings.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class OldApp(
    val device: String = "",
    val app_version: String = "",
    val last_seen: String = "",
)
