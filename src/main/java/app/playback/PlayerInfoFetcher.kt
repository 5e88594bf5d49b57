package app.playback

import com.ixtato.player.data.ServiceLocator

suspend fun fetchPlayerInfo(): Any? {
    // Exceptions from loading are not caught here and reach the caller.
    return ServiceLocator.repository().loadPlayerInfo().summary()
}
