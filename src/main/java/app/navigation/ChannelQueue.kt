package app.navigation

import com.ixtato.player.data.MediaRef

/**
 * The channels the player steps through with channel up/down: the list a screen handed over, the
 * [position] of the one playing and the one played before it (-1 for none).
 */
object ChannelQueue {
    @Volatile var channels: List<MediaRef> = emptyList()
    @Volatile var position: Int = -1
    @Volatile var lastPosition: Int = -1

    /** Empties the queue, as when a single stream is opened. */
    fun reset() {
        channels = emptyList()
        position = -1
        lastPosition = -1
    }
}
