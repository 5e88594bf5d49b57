/*
 * Decodes start, stop and title; start and stop are read through LenientLongSerializer, and
 * missing keys fall back to 0 or an empty title.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class EpgItem(
    @Serializable(with = LenientLongSerializer::class)
    val start: Long = 0,
    @Serializable(with = LenientLongSerializer::class)
    val stop: Long = 0,
    val title: String = "",
)
