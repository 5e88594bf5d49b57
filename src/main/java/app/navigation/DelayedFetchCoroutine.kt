/*
 * Waits four seconds, stamps the last-check time, then runs the update check on the IO dispatcher
 * and stores its result in update.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppUpdateCheck
import com.ixtato.player.data.AvailableVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun delayedFetchCoroutine(
    context: Context,
    lastUpdateCheck: MutableState<Long>,
    update: MutableState<AvailableVersion?>,
) {
    delay(4000L)
    // Stamped before the check, so a time is recorded even if the check fails; ClickHandler case 1
    // needs a positive time.
    lastUpdateCheck.value = System.currentTimeMillis()
    update.value = withContext(Dispatchers.IO, AppUpdateCheck(false))
}
