package app.home

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeRow

class SaveCategoriesTask(
    private val key: String,
    private val categories: ArrayList<HomeRow>,
) {
    @Suppress("SuspiciousIndentation")
    suspend fun run() {
        // The list is stored under AppSettings2.scopedKey(key), not under the raw key.
        AppSettings2
            .homeRepository()
            .replaceHome(AppSettings2.scopedKey(key), categories)
    }
}
