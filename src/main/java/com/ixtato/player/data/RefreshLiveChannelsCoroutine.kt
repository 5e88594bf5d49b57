/*
 * Keeps both StoreObserveCoroutine update flows collected; values are discarded, and invoke
 * suspends until both flows complete or it is cancelled.
 */
package com.ixtato.player.data

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class RefreshLiveChannelsCoroutine {
    /** Collects the two [StoreObserveCoroutine] flows combined. */
    suspend operator fun invoke() {
        combine(
            StoreObserveCoroutine.getInstance().primaryUpdates(),
            StoreObserveCoroutine.getInstance().secondaryUpdates(),
        ) { _, _ -> }.collect()
    }
}
