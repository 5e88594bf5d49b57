package app.navigation

import android.content.Context
import androidx.lifecycle.P_2
import androidx.lifecycle.t_2
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedHashSet

/**
 * The token is read once; the heartbeat loop gets a fresh seen-id set.
 */
internal fun sessionLoader(
    owner: t_2,
    context: Context,
    scope: CoroutineScope
): suspend CoroutineScope.() -> Unit = {
    val token = AppSettings2.settings().token()
    P_2.n(owner.f(), heartbeatHandler(context, LinkedHashSet(), scope, token))
}
