/*
 * After waiting timeoutMs, reports a playback error only if loading is still on the same url and
 * the paused backoff has reached its time limit.
 */
package app.playback

import kotlinx.coroutines.delay

class TimeoutCheckJob(
    private val timeoutMs: Long,
    private val monitor: StreamPlayer,
    private val targetId: String,
    private val startedAt: Long
) {
    // One-shot background checker
    suspend fun run() {
        delay(timeoutMs)
        val state = monitor.eventFlow.value
        if (state !is Loading || state.url != targetId) return
        val backoff = monitor.backoff
        if (backoff.paused) {
            val currentStart = backoff.startTime
            // Requiring startedAt to equal the backoff's start time makes the check act only on
            // the backoff run this job was created for.
            if (startedAt == currentStart && backoff.timer() >= backoff.timeoutMillis) {
                backoff.paused = (false)
                monitor.onPlaybackError("Timed out after ${timeoutMs / 1000}s", null, null, null)
            }
        }
    }
}
