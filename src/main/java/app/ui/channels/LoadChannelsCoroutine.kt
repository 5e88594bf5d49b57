/*
 * Loads the first emission of the profile's favorites and splits it into the two lists the view
 * shows. Entries that ItemFilters accepts as movie or series go to channels; live entries go to
 * favorites, with adult ones dropped while parental control is on. Both lists are assigned before
 * rebuildRows runs last.
 */
package app.ui.channels

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ItemFilters
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

internal suspend fun ChannelListView.loadChannels() {
    // Any failure other than cancellation while reading the first favorites emission leaves the lists empty.
    val parsed: List<MediaRef> = try {
        val channelsFlow = AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(owner))
        channelsFlow.first()
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled load stops instead of being caught as an empty
        // list.
        throw e
    } catch (t: Throwable) {
        emptyList()
    }

    val parentalOn = AppSettings2.isParentalOn()
    channels = parsed.filter {
        ItemFilters.isMovie(it, parentalOn) ||
            ItemFilters.isSeries(it, parentalOn)
    }
    favorites = parsed.filter {
        it.type == "live" && !(parentalOn && it.isAdult)
    }
    showEmptyHint = true
    rebuildRows()
}
