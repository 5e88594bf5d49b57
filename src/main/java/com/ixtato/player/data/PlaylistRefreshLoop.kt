package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs [action] again whenever one of the watched sources changes or the cached entry expires.
 */
class PlaylistRefreshLoop(
    private val playlistUrl: String,
    private val expiresAt: String,
    private val listener: ReceiveChannel<*>?,
    private val action: suspend () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A conflated channel holds at most one pending signal, so bursts collapse into one
        // wake-up and trySend never suspends.
        val signal = Channel<Unit>(Channel.CONFLATED)

        fun launch(flow: Flow<*>) {
            scope.launch { flow.collect { signal.trySend(Unit) } }
        }
        /** Any change in these sources triggers a refresh. */
        launch(AppSettings2.homeStore().observeHome(playlistUrl))
        launch(AppSettings2.userLists().createFavoriteFlow(playlistUrl))
        launch(AppSettings2.groupRepository().observeGroups(expiresAt))
        launch(AppSettings2.progressRepository().progressFlow(playlistUrl))
        launch(AppSettings2.userLists().createRecentFlow(playlistUrl))
        launch(AppSettings2.prewarmStatus())
        launch(ListCache.eventFlow)
        launch(AppStateSync.syncRevision)

        listener?.let { source -> scope.launch { for (event in source) signal.trySend(Unit) } }

        // The loop never returns on its own. If the entry has already expired, each pass waits 1 s
        // plus 300 ms, so action runs about every 1.3 s.
        while (true) {
            /** Waits until the cache entry expires, clamped to between one second and thirty minutes. */
            val delayMillis = HomeRowCache.nextExpiry(HomeRowCache.buildCacheKey(expiresAt))
                .minus(System.currentTimeMillis())
                .coerceIn(1_000L, 30 * 60_000L)
            /**
             * Wait for the expiry or for a change signal, then coalesce changes arriving
             * within 300 ms into a single refresh.
             */
            withTimeoutOrNull(delayMillis) { signal.receive() }
            delay(300L)
            // Discards the one signal sent during the 300 ms pause. Signals sent while action runs
            // wake the next pass at once.
            signal.tryReceive()
            // An exception from action ends the loop.
            action()
        }
    }
}
