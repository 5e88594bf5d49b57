/*
 * Holds the listings decoded from an epg_listings key, empty when that key is absent.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShortEpgResponse(
    @SerialName("epg_listings") val listings: List<EpgListing> = emptyList(),
)
