package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/** Title metadata found by `api/tmdb-lookup`; null when nothing matched. */
@Serializable
data class TmdbLookupResponse(
    val meta: VodInfoMeta? = null,
)
