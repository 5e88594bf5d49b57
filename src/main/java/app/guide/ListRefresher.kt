package app.guide

import android.content.Context
import app.collectors.ControllerCollector
import com.ixtato.player.data.AppSettings2

/** Forwards playlist change signals to a collector bound to the search panel. */
class ListRefresher(
    private val controller: SearchPanel,
    private val context: Context
) {
    /**
     * Collects the playlist change flow into a [ControllerCollector]
     * for [controller].
     */
    suspend fun refresh() {
        // This suspends while the flow keeps emitting; cancel the calling coroutine to stop
        // collecting.
        AppSettings2.playlistStore().changes()
            .collect(ControllerCollector(controller, 8, context))
    }
}
