/*
 * Marks frame progress time on the player and sets its frame rate once, taken from the format or
 * measured from frame timestamps.
 */
package app.playback

import androidx.media3.common.Format
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import android.media.MediaFormat
import android.os.SystemClock

class FrameRateListener(val player: StreamPlayer) : VideoFrameMetadataListener {
    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) {
        // Runs on every frame, before the early return.
        player.lastProgressMs = SystemClock.elapsedRealtime()
        if (player.frameRate != 0) return
        val r = format.frameRate
        if (r > 0f) {
            player.frameRate = Math.round(r)
            return
        }
        // Gdy format nie podaje fps, szacuje go z czasów prezentacji pierwszych klatek.
        val previousCount = player.frameCount
        if (previousCount == 0) player.firstFrameUs = presentationTimeUs
        player.frameCount = previousCount + 1
        val intervalUs = presentationTimeUs - player.firstFrameUs
        if (player.frameCount >= 25 && intervalUs > 500_000L) {
            // previousCount is the number of intervals since the first frame, so 24 intervals of
            // 40 ms give 24 × 1,000,000 / 960,000 = 25 fps.
            player.frameRate = Math.round(previousCount * 1_000_000.0 / intervalUs).toInt()
        }
    }
}
