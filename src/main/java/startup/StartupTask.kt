package startup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.navigation.sessionLoader
import android.content.Context
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch

/**
 * App's observer of the process lifecycle: once the process is created it starts the heartbeat
 * loop, which runs while the app is started (in the foreground).
 */
class StartupTask(private val app: Context) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        AppSettings2.scope.launch(block = sessionLoader(owner, app, AppSettings2.scope))
    }
}
