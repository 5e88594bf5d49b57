/*
 * Reloads items for channelId, then reveals the item keyed categoryId, or scrolls to the selection
 * when none matches.
 */
package app.ui

suspend fun CategoryPanel.scrollToChannelContinuation(channelId: String, categoryId: String) {
    fetchItems(channelId)
    items.indexOfFirst { it.key == categoryId }.takeIf { it >= 0 }
        ?.let { revealItem(it, 30) } ?: scrollToSelected()
}
