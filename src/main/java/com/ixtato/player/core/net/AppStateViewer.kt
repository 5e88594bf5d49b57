/*
 * Models one viewer entry from app state JSON, keyed by viewer_key, with a deleted flag and an
 * updated_at value.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes.
 */
@Serializable
data class AppStateViewer(
    val viewer_key: String = "",
    val name: String = "",
    @Serializable(with = LenientLongSerializer::class)
    val color: Long = 0L,
    @Serializable(with = LenientBoolSerializer::class)
    val is_kids: Boolean = false,
    @Serializable(with = LenientBoolSerializer::class)
    val deleted: Boolean = false,
    @Serializable(with = LenientLongSerializer::class)
    val updated_at: Long = 0L,
)
