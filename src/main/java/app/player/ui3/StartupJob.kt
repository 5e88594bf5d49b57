package app.player.ui3

import android.content.Context
import app.watchnext.WatchNextUpdater
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal class StartupJob(
    private val url: String,
    private val name: String,
    private val delayMs: Long,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The entry is stored under profileKey(url), not the raw url. The name and delayMs go
        // with it.
        AppSettings2.progressRepository().updateResumePosition(
            AppSettings2.profileKey(url),
            name,
            delayMs,
        )
        // 刷新失败时异常被吞掉，不影响上面已保存的进度。
        runCatching {
            WatchNextUpdater.updateWatchNext(context)
        }
    }
}
