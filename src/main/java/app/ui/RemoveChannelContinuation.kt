/*
 * Reloads the items by passing the filter key to fetchItems.
 */
package app.ui

suspend fun CategoryPanel.removeChannelContinuation(filterKey: String) {
    fetchItems(filterKey)
}
