package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Periodic device check-in: identity, app version and what the device holds. */
@Serializable
data class DeviceCheckinRequest(
    @SerialName("device_code") val deviceCode: String,
    @SerialName("secret") val deviceSecret: String,
    val model: String? = null,
    @SerialName("player_token") val playerToken: String? = null,
    @SerialName("app_version") val appVersion: String? = null,
    @SerialName("mac_address") val macAddress: String? = null,
    @SerialName("live_streams") val liveStreams: List<CheckinLine>? = null,
    @SerialName("vod_ids") val vodIds: List<Long>? = null,
    @SerialName("device_id") val deviceId: String? = null,
)
