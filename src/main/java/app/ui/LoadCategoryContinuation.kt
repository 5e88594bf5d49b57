/*
 * After a 300 ms delay, stores the results of searchItems combined with sortOrder as items, resets
 * loadedTab, caps visibleCount at 60, updates the list from the previous count, scrolls it back
 * and sets or clears the empty-results message.
 */
package app.ui

import android.support.v4.media.session.b_2
import com.ixtato.player.R
import kotlinx.coroutines.delay

suspend fun CategoryPanel.loadCategoryContinuation(categoryKey: String) {
    delay(300)
    val previousCount = visibleCount
    // A failing searchItems falls back to an empty list, which leads to the no-results message
    // below.
    items = b_2.N(runCatching { searchItems(categoryKey) }.getOrDefault(emptyList()), sortOrder)
    loadedTab = null
    visibleCount = minOf(items.size, 60)
    if (itemList.N())
        itemList.post(
            LayoutTask(previousCount, this, 3)
        )
    else {
        if (previousCount > 0) itemAdapter.h(0, previousCount)
        if (visibleCount > 0) itemAdapter.g(0, visibleCount)
    }
    itemList.e0(0)
    if (items.isEmpty()) setEmptyMessage(context.getString(R.string.no_results_hint, categoryKey), true)
    else setEmptyMessage(null, false)
}
