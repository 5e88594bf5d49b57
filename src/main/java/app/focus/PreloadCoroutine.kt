package app.focus

import app.runnables.ActionRunnable
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/** Coroutine that collects the settings cache flow with a collector bound to [owner]. */
fun preloadCoroutine(owner: SidebarView): suspend CoroutineScope.() -> Unit = {
    AppSettings2.cache().updates().collect(ActionRunnable(8, owner))
}
