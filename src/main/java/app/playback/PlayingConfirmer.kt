package app.playback

import kotlinx.coroutines.delay

// Po 2,5 s zgłasza odtwarzanie, jeśli ten sam strumień nadal gra.
suspend fun confirmPlaying(player: StreamPlayer, url: TuneRequest) {
    delay(2500)
    // Reference comparison, so a new URL object for the same address doesn't count.
    if (player.currentStream === url && player.eventFlow.value is DefaultSourceSorter) {
        player.reportFailure("playing", "ok")
    }
}
