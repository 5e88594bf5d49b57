/*
 * Models one app-state record whose payload stays an untyped JsonElement; updated_at decodes
 * through LenientLongSerializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AppStateDoc(
    val viewer_key: String = "",
    val kind: String = "",
    val payload: JsonElement? = null,
    @Serializable(with = LenientLongSerializer::class)
    val updated_at: Long = 0L,
)
