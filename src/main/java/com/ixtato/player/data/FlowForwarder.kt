package com.ixtato.player.data

import preferences.WorkResult
import settings.collectInto
import app.util.PlayerUtils

/** Stores the given value, clamped to 0..2, under the setting's key. */
internal class FlowForwarder(
    private val channelId: Int,
    private val source: AppSettings,
) {
    suspend fun run(collector: WorkResult) {
        // Out-of-range values are clamped, so 5 stores 2 and -1 stores 0.
        collectInto(PlayerUtils.coerceInInt(channelId, 0, 2), collector, source.textScale)
    }
}
