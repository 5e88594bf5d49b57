/*
 * Reloads categories and the selected category's channels, then restores focus on the category
 * focused before the reload.
 */
package app.player.ui2

internal class TitleUpdateJob(private val view: BrowseFragment) {

    suspend fun run() {
        val focusedCatId = view.focusedCategoryId()
        view.reloadCategories()
        val userCat = view.selectedCategory
        view.loadChannelsFor(userCat)
        if (focusedCatId != null) view.post {
            CategorySelectTask(view, focusedCatId).run()
        }
    }
}
