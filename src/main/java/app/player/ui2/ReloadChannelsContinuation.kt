package app.player.ui2

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.first

/**
 * Re-fetches the account's channel preferences and item list, reloads the current category
 * and resets the EPG anchor. Failed lookups keep the previous values.
 */
suspend fun BrowseFragment.reloadChannelsBody() {
    // Each lookup is wrapped separately, so a failed prefs read still lets the item list refresh.
    runCatching { AppSettings2.groupRepository().observeGroups(accountId).first() }.getOrNull()?.let { p ->
        hiddenIds = p.hiddenChannels; hiddenCategoryIds = p.hidden
        favoriteIds = p.restrictedChannels; favoriteCategoryIds = p.restrictedCats
    }
    runCatching { AppSettings2.userLists().createFavoriteFlow(AppSettings2.storageKey(accountId)).first() }
        .getOrNull()?.let { lastLoaded = it }
    // Re-render the current category from the fresh data, then reset the EPG anchor.
    loadChannelsFor(selectedCategory)
    epgView.scrollToAnchor(null)
}
