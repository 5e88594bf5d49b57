/*
 * Selects the profile at the given index through the app settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SelectProfileJob(private val index: Int) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.appSettings().selectProfile(index)
    }
}
