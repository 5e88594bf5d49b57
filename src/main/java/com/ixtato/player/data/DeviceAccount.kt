package com.ixtato.player.data

import com.ixtato.player.core.net.AllDevicesResponse

/** One provider account of the device list: its profile, its client and the devices the panel lists for it. */
data class DeviceAccount(
    val profile: Profile,
    val repo: XtreamCatalogRepository,
    val response: AllDevicesResponse,
)
