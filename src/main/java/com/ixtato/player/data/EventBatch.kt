/*
 * Groups a timestamp, an untyped list of events and a cached flag.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SportsEvent

internal class EventBatch(
    val timestamp: Long,
    val events: List<Any?>,
    val cached: Boolean,
)
