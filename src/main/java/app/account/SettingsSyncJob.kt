/*
 * Suspend function object that writes its captured Int as the sync interval in AppSettings2's
 * settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SettingsSyncJob(
    private val snapshot: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.settings().setSyncInterval(snapshot)
    }
}
