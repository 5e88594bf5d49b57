package com.ixtato.player.data

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class HeardPidRegistry {
    /**
     * A concurrent set lets markHeard and isHeard run on different threads without locking.
     */
    private val heard: MutableSet<String> = ConcurrentHashMap.newKeySet()

    // Runs the listener in the given scope and waits up to the timeout for it to finish.
    // Returns true if the pid has been heard.
    suspend fun awaitHeard(pid: String, timeoutMs: Long, scope: CoroutineScope, listener: suspend () -> Unit): Boolean {
        // A pid already heard returns at once, without launching the listener.
        if (isHeard(pid)) return true
        val job = scope.launch { listener() }
        // The timeout only stops the waiting. The listener keeps running in scope, so a later
        // markHeard still counts.
        withTimeoutOrNull(timeoutMs) { job.join() }
        return isHeard(pid)
    }

    fun isHeard(pid: String): Boolean = pid in heard

    fun markHeard(pid: String) {
        heard += pid
    }
}
