package app.guide

import android.content.Context
import com.ixtato.player.data.AppSettings2

/** Forwards the recent searches to the search panel's suggestions. */
class ListRefresher(
    private val controller: SearchPanel,
    private val context: Context
) {
    /**
     * Collects the recent-search flow into the suggestions of
     * [controller].
     */
    suspend fun refresh() {
        // This suspends while the flow keeps emitting; cancel the calling coroutine to stop
        // collecting.
        AppSettings2.recentRepository().recentSearches
            .collect { controller.suggestions = it; controller.rebuildSuggestions() }
    }
}
