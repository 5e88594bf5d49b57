package com.ixtato.player.data

import com.ixtato.player.core.net.SportsData

/** A [SportsData] snapshot together with the time (`at`) it was taken. */
class SportsSnapshot(
    val at: Long,
    val data: SportsData,
)
