/*
 * Brand reply whose ok flag decodes through LenientBoolSerializer, defaulting to false; brand may
 * be null.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class BrandResponse(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    val brand: BrandDto? = null,
)
