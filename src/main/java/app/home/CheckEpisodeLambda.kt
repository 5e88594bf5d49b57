/*
 * Saves progress for one home item under the current profile's key, using the item's progressKey
 * when it is set and its own key otherwise.
 */
package app.home

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeItem

class CheckEpisodeLambda(
    private val rows: HomeRows,
    private val item: HomeItem,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val repo = AppSettings2.progressRepository()
        val accountKey = AppSettings2.profileKey(rows.accountKey)
        val progressKey = item.progressKey ?: item.key
        repo.saveProgress(accountKey, progressKey)
    }
}
