/*
 * A suspend job that ignores its scope, loads the category's channels by id, and then calls
 * scrollToAnchor(null) on epgView.
 */
package app.player.ui3

import com.ixtato.player.core.net.Category
import kotlinx.coroutines.CoroutineScope

internal class CategoryRefreshJob(
    private val repository: GuideView,
    private val category: Category,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.loadCategoryChannels(category.id)
        // This runs only after the load call returns.
        repository.epgView.scrollToAnchor(null)
    }
}
