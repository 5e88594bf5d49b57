package com.ixtato.player.data

/** An update offer; the download url and checksum may be absent. */
data class Offer(
    val versionCode: Int,
    val versionName: String,
    val url: String?,
    val size: Long,
    val sha256: String?,
)
