package app.player.ui2

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/** Marks the channel [channelKey] of the profile [profileKey] (the live list's marked channels), or unmarks it. */
class MarkChannelStateAction(private val profileKey: String, private val channelKey: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.groupRepository().updateGroups({ g ->
            g.copy(restrictedChannels = if (channelKey in g.restrictedChannels) g.restrictedChannels - channelKey else g.restrictedChannels + channelKey)
        }, profileKey)
    }
}
