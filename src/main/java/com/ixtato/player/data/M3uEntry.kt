package com.ixtato.player.data

import kotlinx.coroutines.Job
import okhttp3.Call

/**
 * One running download of [DownloadEngine]: the login [line] it uses, its HTTP call ([source]), the
 * reason it is being stopped for ([name]) and its job ([handler]).
 */
class M3uEntry(val line: String) {
    /**
     * Writes to source and name are visible to other threads. handler has no such guarantee.
     */
    @Volatile var source: Call? = null
    @Volatile var name: String? = null
    var handler: Job? = null
}
