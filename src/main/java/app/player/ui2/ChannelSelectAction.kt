/*
 * Publishes the tapped channel and its list to the shared Analytics and PlayerHolder state,
 * notifies channel-change listeners, then passes the channel to the action. Both kinds do the
 * same.
 */
package app.player.ui2

import app.navigation.Analytics
import app.navigation.ChannelChange
import app.navigation.PlayerHolder
import com.ixtato.player.data.MediaRef

/** Makes the tapped channel of [s] the current one, then passes it on to [action]. */
class ChannelSelectAction(
    private val kind: Int,
    private val action: (MediaRef) -> Any?,
) : (List<MediaRef>, Int) -> Unit {
    override fun invoke(
        s: List<MediaRef>,
        pos: Int,
    ) {
        when (kind) {
            0 -> {
                // Clamps pos into the list, e.g. pos 7 on 5 items gives 4. On an empty list the
                // range is 0..0, so getOrNull yields null and the action is skipped.
                val index = pos.coerceIn(0, (s.size - 1).coerceAtLeast(0))
                Analytics.channels = s
                Analytics.index = index
                Analytics.pendingIndex = -1
                PlayerHolder.cachedSettings = s.getOrNull(index)
                // Listeners run after the shared state is set, so they see the new channel and
                // index.
                ChannelChange.notifyListeners()
                s.getOrNull(index)?.let { action(it) }
            }

            else -> {
                val index = pos.coerceIn(0, (s.size - 1).coerceAtLeast(0))
                Analytics.channels = s
                Analytics.index = index
                Analytics.pendingIndex = -1
                PlayerHolder.cachedSettings = s.getOrNull(index)
                ChannelChange.notifyListeners()
                s.getOrNull(index)?.let { action(it) }
            }
        }
    }
}
