package com.ixtato.player.data

import kotlinx.serialization.Serializable

/** A resolved home row with its items. */
@Serializable
data class HomeRowData(
    val row: HomeRow,
    val title: String,
    val items: List<HomeItem>,
    val total: Int? = null,
    val nowUntil: Long = 0,
    val at: Long = 0,
    val deps: Int = 0,
)
