package com.ixtato.player.data

/**
 * Hashes of the sources the home rows are built from, one per source (0 when a source failed),
 * that HomeRowCache.collectInputs reads and computeInputHash combines per row kind: the catalogue
 * sync ([seriesHash], [channelHash]), the favourites ([categoryHash]), the watch progress
 * ([recordingHash]), the recents with the category overrides ([overrideHash]), the sports clock
 * ([clockTick]) and the list-cache change count ([eventCount]).
 */
data class CacheInputs(
    val seriesHash: Int,
    val categoryHash: Int,
    val channelHash: Int,
    val recordingHash: Int,
    val overrideHash: Int,
    val clockTick: Int,
    val eventCount: Int,
)
