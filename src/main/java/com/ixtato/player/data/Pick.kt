/*
 * Pairs a stream reference with its progress and a next flag.
 */
package com.ixtato.player.data

data class Pick(
    val ref: StreamRef,
    val progress: Progress,
    val next: Boolean,
)
