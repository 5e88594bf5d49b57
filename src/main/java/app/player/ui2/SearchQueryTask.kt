package app.player.ui2

import com.ixtato.player.data.AppSettings2

// Adds the typed query to the search history.
class SearchQueryTask(private val owner: ChannelSearchDialog) {
    suspend fun run() {
        // Stores the field's current text; blank text is not skipped here.
        AppSettings2.recentRepository().addSearch(owner.searchInput.text.toString())
    }
}
