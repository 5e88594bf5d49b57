package com.ixtato.player.data

/**
 * Runs a sync for [owner], ignoring any failure, then increments the [AppClock]
 * counter and commits it.
 */
public class CounterUpdateCoroutine(private val owner: Profile) {

    public suspend operator fun invoke() {
        // runCatching catches any Throwable, cancellation included, so the counter is still
        // incremented and committed.
        runCatching {
            AppClock.syncAll(PlaylistApiSyncSource(owner), true, true)
        }
        AppClock.setCounter(AppClock.getCounter() + 1)
        AppClock.commit()
    }
}
