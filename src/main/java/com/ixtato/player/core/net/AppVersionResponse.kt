/*
 * Models an app version reply from JSON: an ok flag, version code and name, size, download url and
 * sha256 string.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

/**
 * A missing key decodes to its default: false, zero or an empty string.
 */
@Serializable
data class AppVersionResponse(
    @Serializable(with = LenientBoolSerializer::class)
    val ok: Boolean = false,
    @Serializable(with = LenientIntSerializer::class)
    val version_code: Int = 0,
    val version_name: String = "",
    @Serializable(with = LenientLongSerializer::class)
    val size: Long = 0L,
    val url: String = "",
    val sha256: String = "",
)
