package app.player.ui2

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.first

/**
 * Re-fetches the account's item list and re-renders the favorites category
 * if it is the selected one.
 */
suspend fun BrowseFragment.loadFavorites() {
        runCatching { AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(accountId)).first() }
            .getOrNull()?.let { favoriteChannels = it }
        // Re-renders only when favorites is selected; a failed fetch still re-renders it with the
        // previous list.
        if (selectedCategory == "__fav__") {
            loadChannelsFor("__fav__")
        }
    }
