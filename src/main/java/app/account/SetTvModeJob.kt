/*
 * Stores whether TV mode is enabled in the app settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SetTvModeJob(private val enabled: Boolean) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.appSettings().setTvMode(enabled)
    }
}
