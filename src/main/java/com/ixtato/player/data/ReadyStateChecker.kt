package com.ixtato.player.data

/**
 * True when not running and either on the Done phase or failed.
 */
class ReadyStateChecker {
    /**
     * A failed sync counts as ready without reaching Done, but only once stopped.
     */
    fun check(status: SyncStatus): Boolean =
        !status.running && (status.phase == PrewarmStage.Done || status.failed)
}
