/*
 * Collects each syncRevision value into an ActionRunnable bound to this view.
 */
package app.ui.channels

import actions.ActionRunnable
import com.ixtato.player.data.AppStateSync

internal suspend fun ChannelListView.observeFlow() {
    AppStateSync.syncRevision.collect(ActionRunnable(5, this))
}
