/*
 * Saves the channel as a recent item under the profile key derived from the session name.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.StreamItem

internal suspend fun savePlaylist(sessionName: String,
    channel: StreamItem) {
    AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(sessionName), channel)
}
