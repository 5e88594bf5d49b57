/*
 * Polls a shared player about once per second while a Compose flag stays true, and publishes a
 * fresh StreamStats snapshot on each pass. The scope is not used.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import app.playback.StreamStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * isActive 为 true 时，每秒采样一次播放器的音视频格式、缓冲余量与缓冲百分比，写入 statsState。
 */
internal class PlaybackStatsLoop(
    private val playerHolder: StreamPlayer,
    private val isActive: MutableState<Boolean>,
    private val statsState: MutableState<StreamStats>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is read only at the top of each pass, so clearing it stops the loop after the
        // current delay has finished.
        while (isActive.value) {
            val player = playerHolder.player
            val video = player.videoFormat
            val audio = player.audioFormat
            // The value is clamped at zero so it is never negative. For example, buffered 4000 and
            // current 4500 give 0.
            val bufferedAheadMs = (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L)
            val videoBitrate = video?.bitrate ?: 0
            // Each mime type keeps only the part after its last slash, in uppercase, so video/avc
            // becomes AVC. Bitrate is converted to kbps with integer division, so 2500000 becomes
            // 2500.
            statsState.value = StreamStats(
                video?.sampleMimeType?.let { it.substringAfterLast('/', it).uppercase() },
                video?.width ?: 0,
                video?.height ?: 0,
                video?.frameRate ?: 0f,
                if (videoBitrate > 0) videoBitrate / 1000 else 0,
                audio?.sampleMimeType?.let { it.substringAfterLast('/', it).uppercase() },
                audio?.channelCount ?: 0,
                audio?.sampleRate ?: 0,
                bufferedAheadMs,
                player.bufferedPercentage,
            )
            delay(1_000)
        }
    }
}
