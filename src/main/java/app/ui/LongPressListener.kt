/*
 * Handles long presses for three screens, with mode choosing how target and host are cast: mode 0
 * reads a poster card from BrowseScreen, mode 1 asks a supplier for the current stream of a
 * ChannelListView, and any other mode reads a sports event from SportsView. The press is consumed
 * only when an item or key was found; a target or host of the wrong type for its mode throws
 * ClassCastException.
 */
package app.ui

import android.view.View
import app.sports.PanelHolder
import app.ui.BrowseScreen
import app.sports.SportEventItem
import app.sports.SportsView
import app.ui.channels.ChannelListView
import com.ixtato.player.data.StreamItem

class LongPressListener(
    val target: Any,
    val mode: Int,
    val host: Any
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean =
        when (mode) {
            0 -> {
                val item =
                    ((target as CardViewHolder).bindingAdapterPosition)
                        .let { position -> (host as BrowseScreen).items.getOrNull(position) }
                var result = false
                // In the favorites category the item becomes focusedItem with itemLongPressed
                // false, in the continue category with it true; any other category opens
                // onItemMenu. favoritesKey is checked first, so if both keys equal
                // loadedCategoryId the favorites branch wins.
                when {
                    item == null -> {}
                    (host as BrowseScreen).favoritesKey != null &&
                        (host as BrowseScreen).loadedCategoryId ==
                            (host as BrowseScreen).favoritesKey -> {
                        (host as BrowseScreen).focusedItem = item
                        (host as BrowseScreen).itemLongPressed = false
                        result = true
                    }

                    (host as BrowseScreen).continueKey != null &&
                        (host as BrowseScreen).loadedCategoryId ==
                            (host as BrowseScreen).continueKey -> {
                        (host as BrowseScreen).focusedItem = item
                        (host as BrowseScreen).itemLongPressed = true
                        result = true
                    }

                    else -> {
                        (host as BrowseScreen).onItemMenu.invoke(item)
                        result = true
                    }
                }
                result
            }
            1 -> {
                val stream = (host as Function0<*>).invoke() as StreamItem?
                (target as ChannelListView).selectedChannel = stream
                stream?.let { true } ?: false
            }
            else -> {
                val item =
                    (target as SportsView).items
                        .getOrNull(((host as PanelHolder).bindingAdapterPosition))
                val key = (item as? SportEventItem)?.event?.id
                (target as SportsView).pendingLongPressId = key
                key != null
            }
        }
}
