package com.ixtato.player.data

/** A published update. */
data class Available(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val size: Long,
    val sha256: String,
)
