package app.account

import com.ixtato.player.core.net.Category
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.SetToggleMapper

internal suspend fun loadCategoryCoroutine(key: String, category: Category) {
    // This writes rather than loads: it stores an override for category.id under key.
    AppSettings2.groupRepository().updateGroups(SetToggleMapper(category.id, 2), key)
}
