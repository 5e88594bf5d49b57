/*
 * Applies one bulk download command to a fixed item list: mode 0 cancels matching items, mode 1
 * retries matching items, and any other mode retries every item.
 */
package app.player.ui

import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.DownloadManager

class DownloadBatchAction(
    private val mode: Int,
    private val items: List<DownloadItem>,
) : ActionCallback {
    override fun run() {
        when (mode) {
            // These predicates are the same ones PlayerPanelContent2 checks before it shows the
            // cancel-all and resume-all entries.
            0 -> items.filter { it.state == "running" || it.state == "queued" || (it.state == "paused" && it.reason != "user") }
                .forEach { DownloadManager.cancelDownload(it.id) }
            1 -> items.filter { (it.state == "paused" && it.reason != "watching") || (it.state == "failed" && it.reason != "off") }
                .forEach { DownloadManager.retryDownload(it.id) }
            else -> items.forEach { DownloadManager.retryDownload(it.id) }
        }
    }
}
