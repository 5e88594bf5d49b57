/*
 * Suspends until the wrapped Deferred completes, returning its result or rethrowing its failure.
 */
package com.ixtato.player.data

import kotlinx.coroutines.Deferred

class SuspendDelegateInvoker(private val deferred: Deferred<Any?>) {
    suspend operator fun invoke(): Any? = deferred.await()
}
