package app.playback

import kotlinx.coroutines.delay

/** Reopens a URL after a backoff delay, optionally seeking to savePositionMs. */
internal suspend fun reopenWithBackoff(
    session: StreamPlayer,
    savePositionMs: Long,
    nextUrl: String
) {
    session.player.stop()
    // The wait grows linearly: 3 retries give 2400 ms, and 0 retries reopen at once.
    val backoff = session.retryCount * 800L
    delay(backoff)
    val openSrc = session.prepareSource(nextUrl)
    if (savePositionMs > 0L) {
        session.player.y0(openSrc, savePositionMs)
    } else {
        session.player.N0(i4.K_2.u(openSrc))
    }
    session.player.b()
    session.player.c()
    session.scheduleStallCheck(nextUrl)
}
