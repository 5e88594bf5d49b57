/*
 * Flips a channel's favourite flag: an id absent from favorites is marked favourite, and an id
 * already present is cleared.
 */
package app.player.ui2

import app.favorites.FavoriteStore
import com.ixtato.player.data.Profile

internal class ToggleFavoriteJob(
    private val view: BrowseFragment,
    private val channel: Profile,
    private val favorites: Set<String>,
) {

    suspend fun run() {
        val ctx = view.context
        val isFav = channel.id !in favorites
        FavoriteStore.setFavorite(ctx, channel, isFav)
    }
}
