package app.playback

import kotlinx.coroutines.delay

/** Reopens a request after a fixed delay, seeking to savePositionMs when it is set. */
internal suspend fun reopenAfterDelay(
    session: StreamPlayer,
    savePositionMs: Long,
    nextStream: TuneRequest
) {
    session.player.stop()
    // Fixed 4-second wait, whatever the retry count.
    delay(4_000)
    val openSrc = session.prepareSource(nextStream.url)
    // Zero or negative opens from the start; a positive value seeks there.
    if (savePositionMs > 0L) {
        session.player.setMediaSource(openSrc, savePositionMs)
    } else {
        session.player.setMediaSource(openSrc)
    }
    session.player.prepare()
    session.player.play()
    session.scheduleStallCheck(nextStream.url)
}
