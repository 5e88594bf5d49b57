/*
 * Serializable record whose fields all have defaults, so an empty JSON object decodes to nulls and
 * complete=false.
 */
package com.ixtato.player.data

import kotlinx.serialization.Serializable

@Serializable
data class HeroDetails(
    val backdrop: String? = null,
    val logo: String? = null,
    val rating: String? = null,
    val year: String? = null,
    val genres: String? = null,
    val plot: String? = null,
    val certification: String? = null,
    val complete: Boolean = false,
)
