/*
 * Holds one serializable record keyed by viewer_key and item_key, with an untyped JSON payload, a
 * deleted flag and an updated_at number.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so JSON missing a key still decodes, with empty keys and a null
 * payload.
 */
@kotlinx.serialization.Serializable
data class AppStateFav(
    val viewer_key: String = "",
    val item_key: String = "",
    val payload: JsonElement? = null,
    @kotlinx.serialization.Serializable(with = LenientBoolSerializer::class)
    val deleted: Boolean = false,
    @kotlinx.serialization.Serializable(with = LenientLongSerializer::class)
    val updated_at: Long = 0L
)
