package app.navigation

import android.support.v4.media.session.b_2

internal class PlayerReleaser(private val force: Boolean) : Runnable {

    override fun run() {
        PlayerHolder.pendingRelease = null
        // Unless forced, a set keepPlayer flag leaves the player alive.
        if (this.force || !ControlFlags.keepPlayer.value) {
            val current = PlayerHolder.player
            if (current != null) {
                val mediaPlayer = current.mediaPlayer
                // Failures here are ignored so the release below still runs.
                runCatching {
                    val session = b_2.d
                    if (session != null && session.a() == mediaPlayer) {
                        b_2.d = null
                        session.b()
                    }
                }
            }

            PlayerHolder.player?.release()

            PlayerHolder.player = null
            PlayerHolder.pendingUrl = null
        }
    }
}
