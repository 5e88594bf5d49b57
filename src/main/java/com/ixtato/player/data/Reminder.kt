/*
 * Serializable record pairing a programme title and start time with the channel, stream and URL it
 * belongs to.
 */
package com.ixtato.player.data

import kotlinx.serialization.Serializable

@Serializable
data class Reminder(
    val id: String, val streamId: Long, val channelKey: String, val url: String,
    val channelTitle: String, val icon: String?, val programmeTitle: String, val startAt: Long,
)
