package com.ixtato.player.data

/** An update the update origin offers: a newer version code and where its APK is, with its size and SHA-256. */
data class AvailableVersion(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val size: Long,
    val sha256: String,
)
