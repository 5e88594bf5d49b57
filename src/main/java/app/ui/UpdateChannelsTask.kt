/*
 * Hands the live channels to VodStreamSaver with the catalog DAO, account and playlist id, and
 * runs the save on the IO dispatcher.
 */
package app.ui

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.VodStreamSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateChannelsTask(
    private val account: String,
    private val playlistId: String,
    private val accounts: List<LiveChannel>
) {
    suspend fun run() {
        val dao = AppSettings2.catalogDao()
        withContext(Dispatchers.IO) {
            VodStreamSaver(dao, account, playlistId, accounts).run()
        }
    }
}
