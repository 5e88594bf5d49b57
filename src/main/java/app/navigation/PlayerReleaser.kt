/*
 * Runs on the main handler when a delayed release fires and tears down the shared player, its
 * matching session and the pending URL.
 */
package app.navigation

internal class PlayerReleaser(private val force: Boolean) : Runnable {

    override fun run() {
        // This is cleared first, so later calls do not try to cancel a runnable that has already
        // run.
        PlayerHolder.pendingRelease = null
        // Unless forced, the player stays alive while the activity shows in picture-in-picture.
        if (this.force || !PipState.inPip.value) {
            val current = PlayerHolder.player
            if (current != null) {
                val mediaPlayer = current.player
                runCatching {
                    val session = PlayerHolder.session
                    // The session is released only when it is bound to this player's inner player;
                    // any failure there is swallowed, so the player release below still runs.
                    if (session != null && session.player == mediaPlayer) {
                        PlayerHolder.session = null
                        session.release()
                    }
                }
            }

            PlayerHolder.player?.release()

            PlayerHolder.player = null
            PlayerHolder.pendingUrl = null
        }
    }
}
