/*
 * Picks decoders for the player, keeping only hardware-accelerated ones for video or audio MIME
 * types whose flag is set.
 */
package app.playback

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

class DecoderFilter(
    val videoEnabled: Boolean,
    val audioEnabled: Boolean,
) : MediaCodecSelector {
    override fun getDecoderInfos(mime: String, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean): List<MediaCodecInfo> {
        val base = MediaCodecUtil.getDecoderInfos(mime, requiresSecureDecoder, requiresTunnelingDecoder)
        val filterByHw =
            (mime.startsWith("video/") && videoEnabled) ||
            (mime.startsWith("audio/") && audioEnabled)
        if (!filterByHw) return base
        val hw = base.filter { it.hardwareAccelerated }
        // The filter keeps list order, and an empty result falls back to the full list, so a lone
        // software decoder stays available.
        return hw.ifEmpty { base }
    }
}
