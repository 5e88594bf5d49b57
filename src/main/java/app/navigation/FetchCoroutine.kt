/*
 * Runs the update check on the IO dispatcher and stores its result, possibly null, in the update
 * state that ClickHandler case 1 passes in.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppUpdateCheck
import com.ixtato.player.data.AvailableVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchCoroutine(context: Context, update: MutableState<AvailableVersion?>) {
    update.value = withContext(Dispatchers.IO, AppUpdateCheck(false))
}
