/*
 * Stores the given display order mode in the app settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class SetDisplayOrderJob(private val mode: Int) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.appSettings().setDisplayOrder(mode)
    }
}
