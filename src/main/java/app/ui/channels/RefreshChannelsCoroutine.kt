/*
 * Saves a channel as recent, then rereads the favorites and rebuilds the rows with the same
 * filters as the initial load. The selected index is taken from the old channels list before
 * anything changes, so it is -1 when the channel was not there. Errors from saving or reading are
 * not caught here.
 */
package app.ui.channels

import actions.SelectRunnable
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ItemFilters
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.flow.first

internal suspend fun ChannelListView.refreshChannels(channel: MediaRef) {
    val selectedIndex = channels.indexOfFirst { it.key == channel.key }

    AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(owner), channel)
    // Releemos la lista después de marcar el canal.
    val channels = AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(owner)).first()

    this.channels = channels.filter {
        val parentalOn = AppSettings2.isParentalOn()
        ItemFilters.isMovie(it, parentalOn) ||
            ItemFilters.isSeries(it, parentalOn)
    }
    favorites = channels.filter {
        it.type == "live" && !(AppSettings2.isParentalOn() && it.isAdult)
    }
    rebuildRows()

    // Posted rather than run directly, so the selection runs later on the list's message queue,
    // after the rows have been rebuilt.
    list.post(SelectRunnable(selectedIndex, this))
}
