package app.playback

class DecoderFilter(
    val videoEnabled: Boolean,
    val audioEnabled: Boolean,
) : Q1.u_2 {
    override fun a(mime: String, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean): List<Q1.m_2> {
        val base = Q1.B_2.e(mime, requiresSecureDecoder, requiresTunnelingDecoder)
        // Other MIME types, or a disabled flag, keep the unfiltered list.
        val filterByHw =
            (mime.startsWith("video/") && videoEnabled) ||
            (mime.startsWith("audio/") && audioEnabled)
        if (!filterByHw) return base
        val hw = base.filter { it.h }
        // An empty filtered list falls back to all decoders, so filtering never removes every
        // candidate.
        return hw.ifEmpty { base }
    }
}
