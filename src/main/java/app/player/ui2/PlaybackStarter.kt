package app.player.ui2

import app.flow.FlowCallback
import app.playback.StreamPlayer
import kotlinx.coroutines.flow.combine

/** Combines the player's event and status flows and hands each pair to the view's collector. */
class PlaybackStarter(
    private val playerState: StreamPlayer,
    private val controller: app.player.ui2.BrowseFragment,
) {
    suspend fun run() {
        // Emits only after both flows have emitted once. After that it emits on each change of
        // either, pairing the latest values.
        combine(playerState.eventFlowReadOnly, playerState.statusState) { event, status -> event to status }
            .collect(FlowCallback(3, controller))
    }
}
