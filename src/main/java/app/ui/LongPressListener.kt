package app.ui

import android.view.View
import app.sports.PanelHolder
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
                    ((target as CardViewHolder).b())
                        .let { position -> (host as CategoryPanel).items.getOrNull(position) }
                var result = false
                // Both tab checks need a non-null tab. Otherwise a null loadedTab would match a
                // null favTab.
                when {
                    item == null -> {}
                    (host as CategoryPanel).favTab != null &&
                        (host as CategoryPanel).loadedTab ==
                            (host as CategoryPanel).favTab -> {
                        (host as CategoryPanel).selectedItem = item
                        (host as CategoryPanel).ready = false
                        // Every branch with a non-null item consumes the long press.
                        result = true
                    }

                    (host as CategoryPanel).continueTab != null &&
                        (host as CategoryPanel).loadedTab ==
                            (host as CategoryPanel).continueTab -> {
                        (host as CategoryPanel).selectedItem = item
                        (host as CategoryPanel).ready = true
                        result = true
                    }

                    else -> {
                        (host as CategoryPanel).onItemFocused.invoke(item)
                        result = true
                    }
                }
                result
            }
            1 -> {
                val stream = (host as B4.a_2).a() as StreamItem?
                (target as ChannelListView).selectedChannel = stream
                // The press is consumed only when a stream was returned. The null is still stored
                // on selectedChannel.
                stream?.let { true } ?: false
            }
            else -> {
                val item =
                    (target as SportsView).items
                        .getOrNull(((host as PanelHolder).b()))
                val key = (item as? SportEventItem)?.event?.id
                (target as SportsView).lastKey = key
                // The key is stored even when null, but the press is consumed only when an event
                // id exists.
                key != null
            }
        }
}
