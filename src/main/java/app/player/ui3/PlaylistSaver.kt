package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope

<<<<<<< HEAD
internal suspend fun savePlaylist(sessionName: String,
    channel: StreamItem) {
    // The session name is turned into a playlist key before the channel is added.
    AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(sessionName), channel)
=======
/** Adds [item] to the favourites of the account [accountId], or takes it out when it is there. */
class PlaylistSaver(private val accountId: String, private val item: MediaRef) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.userLists().updateFavorite(accountId, item)
    }
>>>>>>> z5
}
