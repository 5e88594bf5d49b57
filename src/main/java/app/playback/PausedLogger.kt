package app.playback

import kotlinx.coroutines.delay

// After the delay, reports the pause if the player is still paused.
class PausedLogger(
    private val monitor: StreamPlayer
) {
    /**
     * Integer division truncates the seconds, so 45500 ms is reported as "paused 45s".
     */
    suspend fun run() {
        delay(monitor.liveEdgeMs)
        if (!monitor.player.playWhenReady) {
            monitor.suspendStream("paused " + monitor.liveEdgeMs / 1000 + "s")
        }
    }
}
