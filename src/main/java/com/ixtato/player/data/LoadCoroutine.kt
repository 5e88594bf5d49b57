package com.ixtato.player.data

import kotlinx.coroutines.Deferred

/**
 * Suspends until completion and rethrows the exception if the Deferred failed.
 */
suspend fun <T> Deferred<T>.load(): T = await()
