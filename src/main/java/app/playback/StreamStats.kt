/*
 * Snapshot of stream video and audio format details plus how much is buffered.
 */
package app.playback

data class StreamStats(
    val videoCodec: String?, val width: Int, val height: Int, val fps: Float,
    val videoBitrateKbps: Int, val audioCodec: String?, val audioChannels: Int,
    val sampleRateHz: Int, val bufferedMs: Long, val bufferedPct: Int,
)
