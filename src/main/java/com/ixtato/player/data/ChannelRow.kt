package com.ixtato.player.data

/**
 * Срез строки канала.
 */
data class ChannelRow(
    val catId: String,
    val name: String,
    val icon: String?,
    val num: Int,
    val quality: String,
    val fps: Double,
    val tvArchive: Int,
    val archiveDays: Int,
    val sort: Int,
    val isAdult: Int,
    val audioChannels: Int,
    val url: String?,
    val tvgId: String?,
)
