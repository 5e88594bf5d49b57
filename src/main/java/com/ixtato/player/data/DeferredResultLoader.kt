package com.ixtato.player.data

import kotlinx.coroutines.Deferred

/** Waits for [deferred] and returns its result. */
internal suspend fun loadDeferredResult(deferred: Deferred<*>): Any? = deferred.await()
