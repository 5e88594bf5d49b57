package app.navigation

/**
 * The title that was being watched: its stream, the playback source key [src] and whether it is
 * a live channel.
 */
data class Watching(val streamId: Long, val src: String?, val isLive: Boolean)
