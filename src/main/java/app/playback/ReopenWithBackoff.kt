/*
 * Stops the player, waits a delay that grows with retryCount, then loads nextUrl, at
 * savePositionMs when positive, and schedules a stall check.
 */
package app.playback

import kotlinx.coroutines.delay

/** Reopens a URL after a backoff delay, optionally seeking to savePositionMs. */
internal suspend fun reopenWithBackoff(
    session: StreamPlayer,
    savePositionMs: Long,
    nextUrl: String
) {
    session.player.stop()
    // retryCount 3 gives 2400 ms; 0 reopens at once.
    val backoff = session.retryCount * 800L
    delay(backoff)
    val openSrc = session.prepareSource(nextUrl)
    if (savePositionMs > 0L) {
        session.player.setMediaSource(openSrc, savePositionMs)
    } else {
        session.player.setMediaSource(openSrc)
    }
    session.player.prepare()
    session.player.play()
    session.scheduleStallCheck(nextUrl)
}
