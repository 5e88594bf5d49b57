package app.playback

import kotlinx.coroutines.delay

/**
 * Never returns; runs until its coroutine is cancelled.
 */
suspend fun positionPoller(player: StreamPlayer): Nothing {
    delay(1000)
    while (true) {
        if (player.eventFlow.value is Playing) {
            val mediaPlayer = player.player
            if (mediaPlayer.N()) {
                val position = mediaPlayer.P0()
                player.timeshift.updatePosition(position)
            }
        }
        delay(1000)
    }
}
