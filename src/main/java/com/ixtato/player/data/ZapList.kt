package com.ixtato.player.data

/**
 * Channel list used for channel up/down, with the current [index] and the [categoryId] it was
 * taken from.
 */
data class ZapList(val channels: List<StreamItem>, val index: Int, val categoryId: String?)
