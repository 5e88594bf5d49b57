/*
 * Forwards the search query to the panel's fetchItems as its argument.
 */
package app.ui

suspend fun searchLoad(owner: CategoryPanel, query: String) {
    owner.fetchItems(query)
}
