package app.playback

import A1.x_2
import Z1.p_2
import android.media.MediaFormat
import android.os.SystemClock

class FrameRateListener(val player: StreamPlayer) : p_2 {
    override fun d(presentationTimeUs: Long, releaseTimeNs: Long, format: x_2, mediaFormat: MediaFormat?) {
        player.lastProgressMs = SystemClock.elapsedRealtime()
        // Once a rate is set, frames only refresh the progress time.
        if (player.fallbackBitrate != 0) return
        val r = format.v
        if (r > 0f) {
            player.fallbackBitrate = Math.round(r)
            return
        }
        // Gdy format nie podaje fps, szacuje go z czasów prezentacji pierwszych klatek.
        val previousCount = player.seekCount
        // The first frame's time is the reference for the interval.
        if (previousCount == 0) player.lastSeekMs = presentationTimeUs
        player.seekCount = previousCount + 1
        val intervalUs = presentationTimeUs - player.lastSeekMs
        // previousCount counts gaps: 24 gaps over 960,000 µs gives round(24e6 / 960,000) = 25.
        if (player.seekCount >= 25 && intervalUs > 500_000L) {
            player.fallbackBitrate = Math.round(previousCount * 1_000_000.0 / intervalUs).toInt()
        }
    }
}
