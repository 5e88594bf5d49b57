package app.player.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope

/** Hides [item] from the live list of the profile [profileKey], or shows it again when it is hidden. */
class HideChannelTask(private val profileKey: String, private val item: MediaRef) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.groupRepository().updateGroups({ g ->
            g.copy(hiddenChannels = if (item.key in g.hiddenChannels) g.hiddenChannels - item.key else g.hiddenChannels + item.key)
        }, profileKey)
    }
}
