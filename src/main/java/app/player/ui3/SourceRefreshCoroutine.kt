package app.player.ui3

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending block meant for scope.launch; it stores the live source's refresh interval, in
 * minutes, through the settings instance.
 */
class SourceRefreshCoroutine(
    private val sourceId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings2.settings().setLiveRefreshMin(sourceId)
    }
}
