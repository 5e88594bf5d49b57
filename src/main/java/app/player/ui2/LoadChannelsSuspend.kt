/*
 * Runs one search for the dialog, replacing its results and status text, then rebuilding the list.
 * A cancel during the delay stops it before anything loads.
 */
package app.player.ui2

import android.view.View
import com.ixtato.player.R
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.StreamListRepository
import kotlinx.coroutines.delay

// Debounced search: waits 300 ms, then searches the client's categories for the query.
suspend fun ChannelSearchDialog.LoadChannelsSuspend(query: String) {
    delay(300)
    val cats = CategoryRepository.loadCategories(client)
    results = StreamListRepository.searchChannels(cats, query)
    // No hits show the no-results text with the query; otherwise the status line is blanked and
    // hidden.
    emptyText.text = if (results.isEmpty) context.getString(R.string.epg_search_no_results, query) else ""
    emptyText.visibility = if (results.isEmpty) View.VISIBLE else View.GONE
    refreshList()
}
