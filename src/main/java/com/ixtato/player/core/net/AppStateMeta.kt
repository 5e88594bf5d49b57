/*
 * Holds a serializable ok flag and rev number, each read through a lenient serializer.
 */
package com.ixtato.player.core.net

/**
 * A missing key decodes as false or 0.
 */
@kotlinx.serialization.Serializable
data class AppStateMeta(
    @kotlinx.serialization.Serializable(with = LenientBoolSerializer::class)
    val ok: Boolean = false,
    @kotlinx.serialization.Serializable(with = LenientLongSerializer::class)
    val rev: Long = 0L
)
