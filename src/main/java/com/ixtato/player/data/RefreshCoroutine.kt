package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop

/**
 * Suspends until progressUpdates completes, because collect returns only when the flow ends.
 */
suspend fun DownloadEngine.refreshProgress(scope: CoroutineScope) {
    val flusher = PeriodicFlusher(this, scope)
    // The first emitted value is skipped; only later updates reach the flusher.
    progressUpdates.drop(1).collect(flusher)
}
