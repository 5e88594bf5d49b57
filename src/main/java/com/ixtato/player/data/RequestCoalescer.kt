package com.ixtato.player.data

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/** Calls for the same key that start within a time window share one request and its result. */
object RequestCoalescer {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val calls = ConcurrentHashMap<String, Pair<Long, Deferred<Any?>>>()

    /** Joins the request started for [key] less than [windowMs] ago, or starts [block] as a new one. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> coalesce(key: String, windowMs: Long, block: suspend () -> T): T {
        val now = System.currentTimeMillis()
        val call = calls.compute(key) { _, old ->
            if (old != null && now - old.first < windowMs) old else now to scope.async { block() }
        }!!
        return call.second.await() as T
    }
}
