/*
 * Collects the downloads flow into a ListUpdater bound to this view, with argument 1.
 */
package app.player.ui4

import com.ixtato.player.data.DownloadManager

suspend fun RecordingsView.observeQueue() {
    DownloadManager.downloadsFlow.collect(ListUpdater(this, 1))
}
