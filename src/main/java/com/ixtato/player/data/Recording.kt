/*
 * Serializable saved recording; at defaults to creation time in epoch milliseconds.
 */
package com.ixtato.player.data

import kotlinx.serialization.Serializable

@Serializable
data class Recording(
    val id: String,
    val title: String,
    val path: String,
    val icon: String?,
    val at: Long = System.currentTimeMillis(),
)
