/*
 * Wraps the search reply; the list and each entry may be null.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class EpgSearchResponse(
    val results: List<EpgSearchHit?>? = null,
)
