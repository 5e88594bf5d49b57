package app.playback

import com.ixtato.player.data.ServiceLocator

suspend fun loadStreamInfo(url: String) {
    // Any exception, cancellation included, is swallowed and the result dropped.
    runCatching {
        ServiceLocator.repository().fetchStreamInfo(url)
    }
}
