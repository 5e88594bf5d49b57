/*
 * Records the item as a recent for the active profile, skipping when no profile is active.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef

internal suspend fun resumeSessionCoroutine(item: MediaRef) {
    AppSettings2.profiles().findActiveProfile()?.let {
        AppSettings2.recents()
            .saveRecentItem(AppSettings2.recentsKey(it.id), item)
    }
}
