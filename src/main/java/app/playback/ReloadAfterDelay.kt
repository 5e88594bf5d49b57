package app.playback

import kotlinx.coroutines.delay

/** Reloads the same URL after a short delay. */
internal suspend fun reloadAfterDelay(session: StreamPlayer, url: String) {
    session.player.stop()
    // Waits 300 ms after stop before the same URL is prepared again.
    delay(300)
    val retrySrc = session.prepareSource(url)
    session.player.N0(i4.K_2.u(retrySrc))
    session.player.b()
    session.player.c()
    session.scheduleStallCheck(url)
}
