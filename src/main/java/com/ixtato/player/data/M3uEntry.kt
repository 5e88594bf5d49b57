package com.ixtato.player.data

/** One playlist line together with state attached to it while it is processed. */
class M3uEntry(val line: String) {
    /**
     * Writes to source and name are visible to other threads. handler has no such guarantee.
     */
    @Volatile var source: okhttp3.Call? = null
    @Volatile var name: String? = null
    var handler: kotlinx.coroutines.Job? = null
}
