/*
 * Stores whether remote control is enabled in the app settings when run.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SetRemoteControlJob(private val enabled: Boolean) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.appSettings().setRemoteControl(enabled)
    }
}
