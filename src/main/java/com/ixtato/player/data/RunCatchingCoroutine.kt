/*
 * Runs a suspending block and wraps its outcome in a Result, capturing any thrown exception,
 * including cancellation.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.runCatchingCoroutine(block: suspend () -> Unit): Result<kotlin.Unit> { return runCatching { block() } }
