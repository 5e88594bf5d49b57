package app.home

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeRow

class SaveCategoriesTask(
    private val key: String,
    private val categories: ArrayList<HomeRow>,
) {
    @Suppress("SuspiciousIndentation")
    suspend fun run() {
        // The list is stored under the active viewer's key of the profile (AppSettings2.profileKey),
        // not under the raw key.
        AppSettings2
            .homeStore()
            .replaceHome(AppSettings2.profileKey(key), categories)
    }
}
