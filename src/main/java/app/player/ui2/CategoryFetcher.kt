/*
 * Loads the categories of one group from the repository, using the view's clients.
 */
package app.player.ui2

import com.ixtato.player.data.CategoryRepository

class CategoryFetcher(
    private val controller: app.player.ui2.BrowseFragment,
    private val group: String,
) {
    suspend fun run() =
        CategoryRepository.loadCategories(
            group.takeIf { it != "__all__" },
            null,
            controller.clients,
        )
}
