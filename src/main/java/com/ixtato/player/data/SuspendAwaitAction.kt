/*
 * Suspends the caller until the wrapped deferred completes, discarding its result.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Waits for [deferred] to complete.
 */
class SuspendAwaitAction(private val deferred: Deferred<*>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Rethrows the deferred's exception if it failed.
        deferred.await()
    }
}
