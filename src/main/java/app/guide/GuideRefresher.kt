package app.guide

import androidx.compose.runtime.MutableState
import app.navigation.ActionCallback
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.PinPolicy
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.ZapList

/** Refreshes the guide by fetching fresh channel lists and resolving the
 *  currently selected channel. */
class GuideRefresher(
    private val provider: XtreamCatalogRepository,
    private val hit: GuideHit,
    private val bridgeKey: MutableState<String>,
    private val bridgeOverride: MutableState<GroupOverride>,
    private val pendingLockPlay: MutableState<(() -> Unit)?>,
    private val zapDirect: (StreamItem) -> Unit
) {

    /** Reload channels and build a play action for the selected channel.
     *  The action is parked in [pendingLockPlay] when a PIN is required,
     *  otherwise it runs directly. */
    suspend fun refresh() {
        val sources = CategoryRepository.loadCategories(provider)
        // The adult setting is read once per refresh, so a change applies from the next call.
        val channels = StreamListRepository.buildStreams(sources, hit, AppSettings2.settings().readSettings().hideAdult)
        // An out-of-range index, including on an empty channel list, ends the refresh with no
        // action.
        val ch = channels.channels.getOrNull(channels.index) ?: return
        val action = ActionCallback(ZapList(channels.channels, channels.index, channels.categoryId), zapDirect, ch, 11)
        // The key and override values are read at refresh time. A parked action replaces any
        // earlier pending one.
        if (PinPolicy.isPinRequired(
                bridgeKey.value, ch.isAdult, ch.key,
                channels.categoryId, bridgeOverride.value)) {
            pendingLockPlay.value = action
        } else {
            action()
        }
    }
}
