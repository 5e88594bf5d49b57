/*
 * Waits 200 ms, then selects the category and fetches its items.
 */
package app.ui

import kotlinx.coroutines.delay

suspend fun CategoryPanel.delayedLoadContinuation(categoryKey: String) {
    delay(200)
    selectCategory(categoryKey)
    fetchItems(categoryKey)
}
