/*
 * Waits the configured resume delay, then clears the login's pending resume under the download
 * lock. Unless a player uses that login again, downloads paused for the reason "watching" are set
 * back to queued. State is then published and queued work started.
 */
package com.ixtato.player.data

import kotlinx.coroutines.delay

internal class PausedDownloadResumer(
    private val downloadManager: DownloadEngine,
    private val login: String,
) {
    suspend operator fun invoke() {
        delay(downloadManager.config.resumeDelayMillis)
        synchronized(downloadManager.lock) {
            downloadManager.pendingResumes.remove(login)
            when {
                // Returning here also skips publishState and startQueued, so the items stay
                // paused.
                downloadManager.isLoginInUse(login) -> {
                    downloadManager.log("resume of a login's downloads skipped: a player uses it again")
                    return
                }
                else -> {}
            }
            val resumed = downloadManager.items.value.filter {
                it.line == login && it.state == "paused" && it.reason == "watching"
            }
            if (resumed.isNotEmpty()) downloadManager.log("${resumed.size} download(s) go on: no player has used their login for " +
                    "${downloadManager.config.resumeDelayMillis / 1000}s")
            for (item in resumed) downloadManager.updateItem(item.id) { it.copy(state = "queued") }
        }
        // Runs after the lock is released and after every matching item is already queued.
        downloadManager.publishState()
        downloadManager.startQueued()
    }
}
