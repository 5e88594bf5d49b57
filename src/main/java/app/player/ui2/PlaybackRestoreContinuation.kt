package app.player.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef

/**
 * Saves [item] under the active profile's key; does nothing when no profile is active.
 */
suspend fun BrowseFragment.restorePlayback(item: MediaRef) {
        // Without an active profile there is no storage key, so nothing is saved.
        val p = AppSettings2.profilesRepository().findActiveProfile() ?: return
        AppSettings2.userLists().saveRecentItem(AppSettings2.storageKey(p.id), item)
    }
