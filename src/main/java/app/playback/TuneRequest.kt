package app.playback

/** A request to tune the player to a stream. */
data class TuneRequest(
    val url: String, val title: String, val icon: String?,
    val isLive: Boolean
)
