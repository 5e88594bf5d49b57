/*
 * Toggles one category in the restricted set of the group override for `key`. An id already
 * present is removed, and any other id is added, so two calls restore the original set.
 */
package app.account

import com.ixtato.player.core.net.Category
import com.ixtato.player.data.AppSettings2

internal suspend fun loadCategoryCoroutine(key: String, category: Category) {
    AppSettings2.groupRepository().updateGroups({ it.copy(restrictedCats = if (category.id in it.restrictedCats) it.restrictedCats - category.id else it.restrictedCats + category.id) }, key)
}
