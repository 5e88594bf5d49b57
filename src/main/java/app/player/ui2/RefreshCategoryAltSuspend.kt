/*
 * Loads the category's channels into the fragment, then scrolls the guide with a null anchor.
 */
package app.player.ui2

import com.ixtato.player.core.net.Category

suspend fun BrowseFragment.RefreshCategoryAltSuspend(cat: Category) {
    loadChannelsFor(cat.id)
    epgView.scrollToAnchor(null)
}
