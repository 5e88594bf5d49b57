/*
 * Builds a StreamItem for a poster item and saves it to the account's recent list, typed as series
 * or movie by its key prefix.
 */
package app.ui

import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.StreamItem
import app.ui.PosterItem

class WatchHistoryWriter(
    private val item: PosterItem,
    private val fallbackClient: XtreamCatalogRepository,
    private val account: String
) {
    suspend fun run() {
        val isSeries = item.key.startsWith("series:")
        val found = AppSettings2.clientFor(item.src)
        // The client registered for the item's source is preferred, and the constructor's client
        // is used when none is found.
        val client = found ?: fallbackClient
        // Only movies get a url, built by the client with "mp4" as the extension argument; series
        // entries keep it blank.
        val url = if (isSeries) {
            ""
        } else {
            client.buildMovieUrl(item.id, "mp4")
        }
        val lists = AppSettings2.userLists()
        val normalizedAccount = AppSettings2.profileKey(account)
        val type = if (isSeries) {
            "series"
        } else {
            "movie"
        }
        val entry = StreamItem(
            item.key, item.name, item.image, url,
            type, src = item.src
        )
        lists.saveRecentItem(normalizedAccount, entry)
    }
}
