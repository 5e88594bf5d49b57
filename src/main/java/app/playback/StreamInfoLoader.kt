/*
 * Fetches stream info for a URL, ignoring any failure from the repository.
 */
package app.playback

import com.ixtato.player.data.AppSettings2

suspend fun loadStreamInfo(url: String) {
    runCatching {
        AppSettings2.activeRepository().fetchStreamInfo(url)
    }
}
