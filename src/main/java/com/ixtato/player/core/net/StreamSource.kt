/*
 * Models one stream source decoded from JSON, sending its Long, Boolean, Int and Double fields
 * through the file-level serializers listed here instead of the defaults.
 */
@file:UseSerializers(
    LenientLongSerializer::class,
    LenientBoolSerializer::class,
    LenientIntSerializer::class,
    LenientDoubleSerializer::class,
)

package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/**
 * Every field has a default, so missing keys still decode; only reliability becomes null when
 * absent.
 */
@Serializable
data class StreamSource(
    @SerialName("src_id") val srcId: Long = 0,
    @SerialName("is_primary") val isPrimary: Boolean = false,
    val status: String = "untested",
    val width: Int = 0,
    val height: Int = 0,
    val fps: Double = 0.0,
    val quality: String = "",
    @SerialName("bitrate_kbps") val bitrateKbps: Int = 0,
    val reliability: Double? = null,
    val game: Boolean = false,
    val label: String = "",
    val channel: String = "",
)
