package com.ixtato.player.data

/**
 * Runs a sync for [owner], ignoring any failure, then increments the [AppSettings2]
 * counter and commits it.
 */
public class CounterUpdateCoroutine(private val owner: Profile) {

    public suspend operator fun invoke() {
        // runCatching catches any Throwable, cancellation included, so the counter is still
        // incremented and committed.
        runCatching {
            AppSettings2.syncAll(PlaylistApiSyncSource(owner), true, true)
        }
        AppSettings2.setCounter(AppSettings2.getCounter() + 1)
        AppSettings2.commit()
    }
}
