package app.playback

import android.os.SystemClock
import com.ixtato.player.R
import kotlinx.coroutines.delay
import metrics.Logger

// Background watchdog: detects playback that is stuck buffering or shows a
// frozen picture, and escalates recovery step by step: seek to the live edge
// or nudge the position, retune, switch to the next source, then give up.
class StallWatchdogJob(
    private val monitor: StreamPlayer
) {
    suspend fun run() {
        // Start time of the current stall in elapsedRealtime ms; 0 means no stall is being timed.
        var l = 0L
        delay(2000L)
        while (true) {
        val live = monitor.currentStream?.isLive == true
        if (monitor.eventFlow.value !is DefaultSourceSorter || monitor.currentStream == null) {
            delay(1000L)
            l = 0L
            continue
        }

        // Paused: keep the progress baseline current and hide the status chip.
        if (!monitor.player.playWhenReady) {
            if (monitor.lastProgressMs > 0L) monitor.lastProgressMs = SystemClock.elapsedRealtime()
            if (monitor.loadingFlow.value) monitor.loadingFlow.value = false
            if (monitor.statusFlow.value != null) monitor.statusFlow.value = null
            delay(1_000L)
            l = 0L
            continue
        }

        // A stall is a player that is still buffering or whose picture has frozen.
        val progressing = monitor.player.playbackState == 2 &&
                monitor.currentStream?.isLive == live
        val frozen      = monitor.isStalled()
        val now         = SystemClock.elapsedRealtime()
        // No stall: hide the chip and stay idle.
        if (!progressing && !frozen) {
            if (monitor.loadingFlow.value) monitor.loadingFlow.value = false
            if (monitor.statusFlow.value != null) monitor.statusFlow.value = null
            delay(1_000L)
            l = 0L
            continue
        }
        // Set only on the first stalled tick. For example, a start of 10_000 with timeoutMs 8_000
        // escalates a buffering stall once now reaches 18_000.
        if (l == 0L) l = now

        // Show the loading indicator while stalled.
        monitor.loadingFlow.value = true
        val sinceFirstIssue = now - l

        // Still within the grace timeout — nothing to do except wait.
        if (!frozen && sinceFirstIssue < monitor.timeoutMs) {
            delay(1_000L)
            continue
        }

        // Frozen, or still stalled past the timeout: escalate.
        monitor.errorCount++
        monitor.lastSeekMs = SystemClock.elapsedRealtime()
        val reason = if (monitor.isStalled()) "frozen picture" else "buffering"
        val action = when {
            // Live: seek to the live edge first, then retune, then try the next source.
            live -> when {
                // errorCount was just incremented. On live, try 1 seeks only if the item is live, tries
                // up to 3 retune, and later tries switch source while backups remain.
                monitor.errorCount <= 0 || (monitor.errorCount == 1 && monitor.player.isCurrentMediaItemLive) -> RecoveryAction.SEEK_LIVE_EDGE
                monitor.errorCount <= 3 -> RecoveryAction.RETUNE
                monitor.backupSources.isNotEmpty() -> RecoveryAction.NEXT_SOURCE
                else -> RecoveryAction.GIVE_UP
            }
            else -> when {
                monitor.errorCount <= 1 -> RecoveryAction.NUDGE
                monitor.errorCount <= 3 -> RecoveryAction.RETUNE
                else -> RecoveryAction.GIVE_UP
            }
        }
        // Expose a [N/3] tag and maxAttempts to the chip so the user can see
        // how many recoveries we've tried and whether a source switch is happening.
        monitor.statusFlow.value = RecoveryState(
            action == RecoveryAction.NEXT_SOURCE,
            monitor.errorCount.coerceAtMost(3),
            3,
            if (action == RecoveryAction.NEXT_SOURCE) monitor.sourceIndex + 1 else monitor.sourceIndex,
            monitor.sourceIndex + 1 + monitor.backupSources.size
        )
        // The log shows the raw count, such as "try 5/3", while the chip's attempt is capped at 3.
        Logger.log("play", "$reason -> $action (try ${monitor.errorCount}/3)")
        when (action) {
            RecoveryAction.SEEK_LIVE_EDGE -> {
                try { monitor.player.seekToDefaultPosition() } catch (e: Throwable) { /* best-effort */ }
            }
            RecoveryAction.NUDGE -> {
                try { monitor.player.seekTo(monitor.player.currentPosition) } catch (e: Throwable) { }
            }
            RecoveryAction.RETUNE -> {
                // Re-open the same stream; attempt count, source index and status survive the re-open.
                val attempts = monitor.errorCount
                val sourceIndex = monitor.sourceIndex
                val status = monitor.statusFlow.value
                // With timeshift, resume at the current position if it is positive, otherwise at
                // the last timeshift position; without timeshift, seek to 0.
                val seekMs = if (monitor.timeshift.enabled) {
                    runCatching { monitor.player.currentPosition }.getOrDefault(0L).takeIf { it > 0L }
                        ?: monitor.timeshift.getValue()
                } else {
                    0L
                }
                monitor.currentStream?.let { stream ->
                    monitor.openStream(
                        stream.url, stream.title, stream.icon, stream.isLive,
                        monitor.backupSources, seekMs
                    )
                }
                monitor.errorCount = attempts
                monitor.sourceIndex = sourceIndex
                monitor.statusFlow.value = status
                // RETUNE, NEXT_SOURCE and GIVE_UP end this job; only SEEK_LIVE_EDGE and NUDGE
                // reach the grace delay below.
                return
            }
            RecoveryAction.NEXT_SOURCE -> {
                monitor.switchToNextSource()
                return
            }
            RecoveryAction.GIVE_UP -> {
                monitor.postEvent(Failed(
                    url      = monitor.currentStream?.url ?: "",
                    reason   = monitor.appContext.getString(R.string.playback_failed),
                    title    = monitor.currentStream?.title ?: "",
                    icon     = monitor.currentStream?.icon
                ))
                monitor.reportFailure("failed", "frozen")
                monitor.statusFlow.value = null
                return
            }
        }
        // Grace window before the next escalation: give the player time.
        delay(monitor.timeoutMs)
        // Restart stall timing so the next escalation needs its own full timeout.
        l = 0L
    }
}
}
