/*
 * Reads the device id, then runs the heartbeat loop only while the owner's lifecycle is at least
 * started, with a fresh set of seen message ids for each run.
 */
package app.navigation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedHashSet

internal fun sessionLoader(
    owner: LifecycleOwner,
    context: Context,
    scope: CoroutineScope
): suspend CoroutineScope.() -> Unit = {
    val token = AppSettings2.settings().getDeviceId()
    owner.lifecycle.whenStarted(heartbeatHandler(context, LinkedHashSet(), scope, token))
}
