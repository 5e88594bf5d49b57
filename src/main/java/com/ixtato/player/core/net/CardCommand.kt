/*
 * Decodes kind, state and a leniently read at; absent keys become empty or zero.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CardCommand(
    val kind: String = "",
    val state: String = "",
    @Serializable(with = LenientLongSerializer::class) val at: Long = 0,
)
