/*
 * Suspend function object that, when run, stores its captured Int through setIntValue on
 * AppSettings2's settings.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class ApplyIntSettingJob(
    private val value: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.settings().setIntValue(value)
    }
}
