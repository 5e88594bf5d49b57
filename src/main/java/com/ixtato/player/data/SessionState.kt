package com.ixtato.player.data

import com.ixtato.player.core.net.AllDevicesResponse

/**
 * Profile, client and device list of a session.
 */
class SessionState(
    val profile: Profile,
    val client: XtreamCatalogRepository,
    val devices: AllDevicesResponse
)
