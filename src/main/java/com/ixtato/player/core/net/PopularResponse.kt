/*
 * Decodes a popular-content reply; items and each entry may be null, and a missing ok becomes
 * false.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PopularResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val type: String? = null,
    val items: List<PopularItem?>? = null,
)
