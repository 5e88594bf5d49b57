package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope

/** Adds [item] to the favourites of the account [accountId], or takes it out when it is there. */
class PlaylistSaver(private val accountId: String, private val item: MediaRef) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.userLists().updateFavorite(accountId, item)
    }
}
