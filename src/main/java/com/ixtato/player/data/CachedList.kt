package com.ixtato.player.data

/** One list kept by [ListCache]: the items, when they were fetched, and whether the fetch gave any. */
data class CachedList(val events: List<Any?>, val fetchedAt: Long, val ok: Boolean)
