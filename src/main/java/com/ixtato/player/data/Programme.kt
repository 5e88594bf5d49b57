/*
 * A guide entry with a title, a description and Long start and stop times.
 */
package com.ixtato.player.data

data class Programme(
    val title: String,
    val description: String,
    val startMs: Long,
    val stopMs: Long,
)
