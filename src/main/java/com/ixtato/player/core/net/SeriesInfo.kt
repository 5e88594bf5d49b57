/*
 * Holds a series' optional metadata and its episode lists keyed by string, with the map decoded
 * through LenientMapSerializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * With both fields defaulted, input missing either one decodes to null or an empty map.
 */
@Serializable
data class SeriesInfo(
    val info: SeriesInfoMeta? = null,
    @Serializable(with = LenientMapSerializer::class)
    val episodes: Map<String, List<Episode>> = emptyMap(),
)
