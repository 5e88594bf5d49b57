/*
 * Reloads the fragment's channels for one category id, then calls scrollToAnchor on the guide with
 * null.
 */
package app.player.ui2

import com.ixtato.player.core.net.Category

suspend fun BrowseFragment.RefreshCategorySuspend(cat: Category) {
    loadChannelsFor(cat.id)
    epgView.scrollToAnchor(null)
}
