/*
 * Wraps EPG item lists keyed by string, decoded via LenientMapSerializer, and empty when absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CategoryEpgResponse(
    @Serializable(with = LenientMapSerializer::class)
    val epg: Map<String, List<EpgItem>> = emptyMap(),
)
