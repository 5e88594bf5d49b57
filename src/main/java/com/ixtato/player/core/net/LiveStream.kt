package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 直播频道项（字段可能缺失，全部给默认值） */
@Serializable
data class LiveStream(
    val num: @Serializable(with = LenientIntSerializer::class) Int = 0,
    val name: String = "",
    @SerialName("stream_id") val streamId: @Serializable(with = LenientLongSerializer::class) Long = 0,
    @SerialName("stream_icon") val icon: String? = null,
    @SerialName("epg_channel_id") val epgChannelId: String? = null,
    @SerialName("category_id") val categoryId: String = "",
    @SerialName("tv_archive") val tvArchive: @Serializable(with = LenientIntSerializer::class) Int = 0,
    @SerialName("tv_archive_duration") val tvArchiveDuration: @Serializable(with = LenientIntSerializer::class) Int = 0,
    val quality: String = "",
    val fps: @Serializable(with = LenientDoubleSerializer::class) Double = 0.0,
    @SerialName("is_adult") val isAdult: @Serializable(with = LenientIntSerializer::class) Int = 0,
    val url: String = "",
    @SerialName("audio_channels") val audioChannels: @Serializable(with = LenientIntSerializer::class) Int = 0,
)
