/*
 * Wraps the sports events list; a missing events key decodes as an empty list.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class SportsNowResponse(
    val events: List<SportsEvent> = emptyList(),
)
