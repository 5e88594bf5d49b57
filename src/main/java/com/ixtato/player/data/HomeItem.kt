package com.ixtato.player.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One item on the home screen.
 */
@Serializable
data class HomeItem(
    val key: String,
    val title: String,
    val image: String? = null,
    val progress: Float = 0f,
    val subtitle: String? = null,
    val ref: StreamItem? = null,
    val progressKey: String? = null,
    val next: Boolean = false,
    val show: String = "",
    /** Not serialized; a decoded item always starts with an empty queue. */
    @Transient
    val queue: List<StreamItem> = emptyList(),
    /** Position in [queue] to start from. */
    val queueIndex: Int = 0,
)
