package app.home

import com.ixtato.player.data.Prefetcher

/** Runs the prefetch once; failures are ignored. */
class PrefetchCoroutine {
    suspend fun run(scope: N4.D_2) {
        // runCatching discards any exception, so a failed prefetch ends silently.
        scope.runCatching {
            Prefetcher.prefetch()
        }
    }
}
