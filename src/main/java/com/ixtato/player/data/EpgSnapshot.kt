package com.ixtato.player.data

/** The now-playing title per stream id, valid until [expiresAt] (0 when unknown). */
data class EpgSnapshot(val expiresAt: Long, val titles: Map<Long, String>)
