package app.player.ui3

import app.playback.StreamPlayer
import app.util.AppContextHelper

suspend fun SleepTimerJob(
    sleepTimerMinutes: L.i0_2, player: StreamPlayer,
    sleepTimerActive: L.d0_2,
    stopRequested: L.d0_2
) {
    // Zero or negative minutes returns at once without stopping anything.
    if (sleepTimerMinutes.k() <= 0) {
        return
    }
    // Minutes times 60 000, for example 30 gives 1 800 000.
    N4.F_2.j(sleepTimerMinutes.k() * 60_000L)
    // A failure in any stop step is discarded, and the flags below are still set.
    runCatching {
        player.player.d()
        player.sourceJob?.c(null)
        player.sourceJob = null
        player.suspendStream("sleep timer")
    }
    sleepTimerActive.value = true
    AppContextHelper.setState(stopRequested, true)
}
