/*
 * Serializable recording job: source URL, title, optional icon, start time, and duration in
 * minutes.
 */
package com.ixtato.player.data

import kotlinx.serialization.Serializable

@Serializable
data class ScheduledRecording(
    val id: String, val url: String, val title: String, val icon: String?,
    val startAt: Long, val durationMin: Int
)
