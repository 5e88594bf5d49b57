package app.playback

import kotlinx.coroutines.delay

/** Reloads the same URL after a short delay. */
internal suspend fun reloadAfterDelay(session: StreamPlayer, url: String) {
    session.player.stop()
    // Waits 300 ms after stop before the same URL is prepared again.
    delay(300)
    val retrySrc = session.prepareSource(url)
    session.player.setMediaSource(retrySrc)
    session.player.prepare()
    session.player.play()
    session.scheduleStallCheck(url)
}
