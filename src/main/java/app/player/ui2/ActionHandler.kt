/*
 * Sends a two-argument item callback from BrowseFragment to one of three behaviours, picked by
 * kind at construction. Kind 0 handles an item press together with its programme entry. Kind 1
 * passes the item to onLongPress. Any other kind plays the channel given as the second argument.
 * Every path returns Unit.
 */
package app.player.ui2

import app.playback.PlayerHolderStub
import app.navigation.Analytics
import app.navigation.PlayerHolder
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgEntry
import com.ixtato.player.data.MediaRef

/** Item press actions for [BrowseFragment], selected by [kind]. */
class ActionHandler(
    private val owner: BrowseFragment,
    private val kind: Int
) : (Any?, Any?) -> Any {
    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            0 -> {
                val cand = first as MediaRef
                // The cast result is discarded, but it smart-casts second to EpgEntry for
                // buildCatchupRef below. A value that is not an EpgEntry throws ClassCastException
                // here.
                second as EpgEntry
                val task = owner
                // Early exit: when preferLive is off, filterText is not blank and the item is a
                // favorite, only onLocked runs.
                if (!task.preferLive && !task.filterText.isBlank() && task.isFavorite(cand)) {
                    task.onLocked(cand)
                    return kotlin.Unit
                }
                val dest: (MediaRef) -> Unit
                var picked = cand
                if (picked.catchup) {
                    Analytics.onCatchupSelected()
                    // Catch-up items are rebuilt against their source's client, or the owner's when none is found.
                    val kc = AppSettings2.findApi(picked.src) ?: task.client
                    picked = PlayerHolderStub.buildCatchupRef(kc, picked, second)
                    // cachedSettings and playingKey take the rebuilt ref before onPick receives
                    // it.
                    PlayerHolder.cachedSettings = picked
                    task.playingKey = picked.key
                    dest = task.onPick
                } else {
                    dest = task.onLongPress
                }
                dest(picked)
            }
            // (item, prog) -> onLongPress(item).
            1 -> {
                val cand = first as MediaRef
                // second (prog) is unused.
                owner.onLongPress(cand)
            }
            else -> {
                // first is ignored here. second must be a MediaRef or the cast throws.
                val list = second as MediaRef
                owner.playChannel(list, true)
            }
        }
        return kotlin.Unit
    }
}
