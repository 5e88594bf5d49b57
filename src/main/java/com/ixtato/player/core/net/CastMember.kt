/*
 * Decodes a cast entry; absent strings become empty, absent profile null.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable data class CastMember(
    val name: String = "",
    val character: String = "",
    val profile: String? = null,
)
