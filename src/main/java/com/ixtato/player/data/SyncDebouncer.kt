package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Debounces the app-state pushes per server: a push waits [delayMs] and a newer one for the same
 * server replaces a push still waiting. A server whose sync finished within [freshMs] is fresh.
 */
internal class SyncDebouncer(private val freshMs: Long = 30_000L) {
    private val pending = ConcurrentHashMap<String, Job>()
    private val doneAt = ConcurrentHashMap<String, Long>()

    fun run(key: String, delayMs: Long, scope: CoroutineScope, block: suspend () -> Unit): Job {
        val job = scope.launch {
            delay(delayMs)
            block()
        }
        pending.put(key, job)?.cancel()
        job.invokeOnCompletion { pending.remove(key, job) }
        return job
    }

    fun markDone(key: String) {
        doneAt[key] = System.currentTimeMillis()
    }

    fun isFresh(key: String): Boolean =
        doneAt[key]?.let { System.currentTimeMillis() - it < freshMs } ?: false
}
