/*
 * Reloads the category list using the account's current flow overrides and pushes it to the
 * channel list only when it changed, keeping the focused category.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.first

internal class RefreshListJob(private val view: BrowseFragment) {

    suspend fun run() {
        val overrides = try {
            AppSettings2.flowStore().flowFor(view.accountId).first()
        } catch (_: Throwable) { null }
        val fresh = view.loadCategories(overrides)
        if (fresh == view.categories) return
        val focusedCatId = view.focusedCategoryId()
        view.categories = fresh
        // During a layout pass the adapter update is posted until the pass ends; otherwise only
        // the item count is updated in place.
        if (view.channelList.isComputingLayout) view.channelList.post {
            view.channelAdapter.setItems(fresh)
        } else view.channelAdapter.updateCount(view.categories.size, view.channelListState, false)
        // The focused id is captured before the swap and restored in a post.
        if (focusedCatId != null) view.post {
            CategorySelectTask(view, focusedCatId).run()
        }
    }
}
