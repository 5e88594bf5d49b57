/*
 * Draws a TV-series panel header and then a focusable menu of download actions. The menu list is
 * rebuilt on each composition. A download-settings entry comes first when series exist and the
 * panel is expanded. Cancel-all and resume-all entries follow, each added only when some download
 * matches the predicate DownloadBatchAction uses for that mode, and a retry-all entry comes last.
 * Actions are remembered, keyed on their inputs, so recompositions reuse the same callback
 * objects. Each entry wraps its action together with onSearch.
 */
package app.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.navigation.ClickHandler
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.SeriesInfo
import com.ixtato.player.data.XtreamCatalogRepository

class PlayerPanelContent2(
    private val title: String,
    private val subtitle: String,
    private val series: List<SeriesInfo>,
    private val filter: XtreamCatalogRepository,
    private val query: String,
    private val labels: Map<String, String>,
    private val downloads: List<DownloadItem>,
    private val expanded: MutableState<Boolean>,
    private val onBack: CompletionCallback,
    private val onSearch: ActionCallback
) : ItemContent {
    @Composable
    override fun invoke(shell: UpdateResult) {
        sectionHeader(PanelStrings.tvSeries(title), false)
        captionText(subtitle)
        val menuItems = buildList<Pair<String, ActionCallback>> {
            if (series.isNotEmpty() && expanded.value) {
                val settingsLabel = PlayerStrings.downloadSettings()
                // Keyed on all four inputs, so a new ClickHandler is built only when one of them
                // changes.
                val settingsAction = remember(series, filter, query, labels) {
                    ClickHandler(
                        series, filter, query, labels, 2
                    )
                }
                add(Pair(settingsLabel, settingsAction))
            }
            for (download in downloads) {
                // The loop breaks at the first active download, so at most one cancel-all entry is
                // added, however many downloads match.
                if (download.state == "running" || download.state == "queued" || (download.state == "paused" && download.reason != "user")) {
                    val cancelAction = remember(downloads) { DownloadBatchAction(0, downloads) }
                    add(Pair(PlayerStrings.downloadCancelAll(), cancelAction))
                    break
                }
            }
            if (downloads.any { (it.state == "paused" && it.reason != "watching") || (it.state == "failed" && it.reason != "off") }) {
                val resumeAction =
                    remember(downloads) { DownloadBatchAction(1, downloads) }
                add(Pair(PlayerStrings.downloadResumeAll(), resumeAction))
            }
            // Retry-all appears for any non-empty list whatever the item states, because the mode
            // 2 action retries every item.
            if (downloads.isNotEmpty()) {
                val retryAction = remember(downloads) { DownloadBatchAction(2, downloads) }
                add(Pair(PlayerStrings.downloadRetryAll(), retryAction))
            }
        }
        for ((index, pair) in menuItems.withIndex()) {
            val (label, action) = pair
            // Only the first entry receives the initial focus.
            val requester = if (index == 0) onBack else null
            // Keyed on both callbacks, so the wrapper is rebuilt only when the action or onSearch
            // changes.
            val clickAction = remember(action, onSearch) { MenuItemAction(action, onSearch, 1) }
            focusableBox(requester, clickAction) { focused ->
                menuItemLabel(label, focused)
            }
        }
    }
}
