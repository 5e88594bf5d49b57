package app.launcher

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Viewer
import kotlinx.coroutines.CoroutineScope

/** Makes [viewer] the one watching: its id and kids mode take effect, and the choice is stored for the profile. */
class LauncherContentState(private val viewer: Viewer) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.activeViewerId = viewer.id
        AppSettings2.kidsMode = viewer.isKids
        // setActiveViewer skips a blank id, the default viewer's, which resetActiveViewer stores.
        if (viewer.id.isBlank()) AppSettings2.viewerRepository().resetActiveViewer(viewer.id)
        else AppSettings2.viewerRepository().setActiveViewer(viewer.id)
    }
}
