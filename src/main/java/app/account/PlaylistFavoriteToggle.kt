/*
 * Flips a playlist's favorite flag by writing the negation of the state it was built with to
 * FavoriteStore, using the view's context.
 */
package app.account

import com.ixtato.player.data.Profile
import favorites.FavoriteStore

/** Stores the inverted [favorite] state for [playlist]. */
class PlaylistFavoriteToggle(
    private val fragment: SettingsView,
    private val playlist: Profile,
    private val favorite: Boolean
) {
    suspend fun run() {
        FavoriteStore.setFavorite(fragment.context, playlist, !favorite)
    }
}
