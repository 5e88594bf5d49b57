/*
 * Each second, after a first one-second wait, passes the playing position to timeshift; it never
 * returns, so only cancellation stops it.
 */
package app.playback

import kotlinx.coroutines.delay

suspend fun positionPoller(player: StreamPlayer): Nothing {
    delay(1000)
    while (true) {
        if (player.eventFlow.value is DefaultSourceSorter) {
            val mediaPlayer = player.player
            if (mediaPlayer.isPlaying) {
                val position = mediaPlayer.currentPosition
                player.timeshift.setValueIfEnabled(position)
            }
        }
        delay(1000)
    }
}
