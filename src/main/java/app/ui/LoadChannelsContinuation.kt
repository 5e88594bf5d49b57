/*
 * Reloads the panel's items by passing the query straight to fetchItems.
 */
package app.ui

suspend fun CategoryPanel.loadChannelsContinuation(query: String) {
    fetchItems(query)
}
